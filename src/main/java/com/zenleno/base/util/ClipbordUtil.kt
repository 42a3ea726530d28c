/*
 * Puts the text on the system clipboard as a plain-text clip whose label is also the text, then
 * shows the toast. BaseApp.context must be non-null.
 */
package com.zenleno.base.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zenleno.base.BaseApp

object ClipbordUtil {

    /**
     * 复制文字到剪贴板，并提示 toast
     */
    fun copy(text: String, toast: String) {
        val clipboardManager = BaseApp.context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text))
        ToastUtil.show(toast)
    }
}
