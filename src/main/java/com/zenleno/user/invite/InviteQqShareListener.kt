/*
 * Records the outcome of a QQ share to statistics with first value 2 and second value 2 on
 * complete, 3 on error and 4 on cancel. Warnings record nothing.
 */
package com.zenleno.user.invite

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.StatUtil
import com.zenleno.qq.OnQqShareListener

class InviteQqShareListener(private val activity: BaseActivity) : OnQqShareListener {
    override fun onComplete(response: Any?) {
        StatUtil.invite(activity, 2, 2)
    }

    override fun onWarning(code: Int) {
    }

    override fun onCancel() {
        StatUtil.invite(activity, 2, 4)
    }

    override fun onError(code: Int, msg: String) {
        StatUtil.invite(activity, 2, 3)
    }
}
