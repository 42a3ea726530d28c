/*
 * Handles the message tap with the same network and login guards as the income and withdraw
 * actions, ending in MsgActivity.
 */
package com.zenleno.main.mine

import android.content.Intent

import com.zenleno.R
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.UserUtil
import com.zenleno.user.login.LoginActivity
import com.zenleno.user.msg.MsgActivity

internal class MessageClickAction(private val activity: BaseActivity) : () -> Unit {
    override fun invoke() {
        if (!NetworkUtil.isConnected()) {
            ToastUtil.show(R.string.b)
            return
        }
        if (!UserUtil.isLogin()) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            // Returns early so a logged-out user sees only the login screen, not the message
            // screen as well.
            return
        }
        activity.startActivity(Intent(activity, MsgActivity::class.java))
    }
}
