/*
 * Debounces clicks: a call within 800 ms of the previous call counts as a fast click, and every
 * call, fast or not, restarts the window.
 */
package com.zenleno.base.util

object FastClickUtil {

    /**
     * 最小点击时间(毫秒)
     */
    const val MIN_CLICK_TIME = 800

    private var lastClickTime = 0L

    @Synchronized
    fun isFastDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeInterval = currentTime - lastClickTime
        if (timeInterval < MIN_CLICK_TIME) {
            lastClickTime = currentTime
            return true
        }
        lastClickTime = currentTime
        return false
    }

}
