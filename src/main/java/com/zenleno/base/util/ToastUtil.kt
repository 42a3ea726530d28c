/*
 * Logs each message, then shows it as a long toast on the main thread through HandlerUtil. Null or
 * empty messages are dropped, and the id overload resolves its text through BaseApp.context.
 */
package com.zenleno.base.util

import android.text.TextUtils
import android.widget.Toast
import com.zenleno.base.BaseApp

object ToastUtil {
    fun show(msg: String?) {
        if (TextUtils.isEmpty(msg)) return
        LogUtil.i("ToastUtil", "msg:" + msg)
        HandlerUtil.runOnMainThread { Toast.makeText(BaseApp.context, msg, Toast.LENGTH_LONG).show() }
    }

    fun show(id: Int) {
        show(BaseApp.context!!.getString(id))
    }
}
