/*
 * Handles the income-and-details tap by checking the network, then login, and opening either the
 * login screen or InexActivity.
 */
package com.zenleno.main.mine

import android.content.Intent

import com.zenleno.R
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.UserUtil
import com.zenleno.user.inex.InexActivity
import com.zenleno.user.login.LoginActivity

/**
 * 收入与明细点击事件
 */
internal class InexClickAction(private val activity: BaseActivity) : () -> Unit {
    override fun invoke() {
        //状态判断
        if (!NetworkUtil.isConnected()) {
            ToastUtil.show(R.string.b)
            return
        }
        if (!UserUtil.isLogin()) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            activity.startActivity(Intent(activity, InexActivity::class.java))
        }
    }
}
