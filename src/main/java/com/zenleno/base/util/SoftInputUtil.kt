/*
 * Hides the soft keyboard by the window token of the focused view. When nothing has focus, it
 * falls back to the window's decor view.
 */
package com.zenleno.base.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object SoftInputUtil {

    /**
     * 隐藏软键盘
     */
    fun hide(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus ?: activity.window.decorView
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
