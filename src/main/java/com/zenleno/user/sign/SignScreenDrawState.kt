/*
 * Collects draw results until the calling coroutine is cancelled: a success calls UserUtil.info,
 * then passes the returned item to the dialog listener, or toasts the message if no item came
 * back; any other code just toasts the message.
 */
package com.zenleno.user.sign

import android.widget.Toast
import com.zenleno.base.util.LogUtil
import com.zenleno.common.Constant
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.util.UserUtil
import kotlinx.coroutines.flow.collectLatest

internal suspend fun SignViewModel.collectSignDrawState(
    activity: BaseActivity,
    onShowSignDialogListener: (ItemInfo) -> Unit
) {
    // A newer result cancels unfinished handling of the older one.
    drawState.collectLatest { bean ->
        // 1000 marks a successful sign-in response
        if (bean.code == Constant.CODE_SUCCESS) {
            LogUtil.i("", "info sign ")
            UserUtil.info(activity)
            if (bean.data!!.item != null) {
                onShowSignDialogListener.invoke(bean.data!!.item!!)
            } else {
                Toast.makeText(activity, "${bean.msg}", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(activity, "${bean.msg}", Toast.LENGTH_LONG).show()
        }
    }
}
