/*
 * Runs work on the main thread through one shared Handler bound to the main Looper, and checks
 * whether the caller is already on that thread. runOnMainThread always queues the runnable, even
 * when called from the main thread.
 */
package com.zenleno.base.util

import android.os.Handler
import android.os.Looper

object HandlerUtil {

    var mainHandler = Handler(Looper.getMainLooper())

    /**
     * 是否是UI线程
     *
     * @return
     */
    fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    /**
     * 在UI线程执行
     *
     * @param runnable
     */
    fun runOnMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /**
     * 延迟执行
     *
     * @param runnable
     * @param delayMillis
     */
    fun runPostDelayed(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

}
