/*
 * Handles the auth tap by reading the current user's auth status and starting one of two screens.
 */
package com.zenleno.main.mine

import android.content.Intent

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.UserUtil
import com.zenleno.user.auth.AuthActivity
import com.zenleno.user.auth.ok.AuthOkActivity

internal class AuthClickAction(private val activity: BaseActivity) : () -> Unit {
    override fun invoke() {
        //认证状态为1或2时打开认证结果页，否则打开认证申请页
        val user = UserUtil.user!!
        if (user.auth == 1 || user.auth == 2) {
            val intent = Intent(activity, AuthOkActivity::class.java)
            // The status, 1 or 2, is passed along under the key auth.
            intent.putExtra("auth", user.auth)
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, AuthActivity::class.java)
            intent.putExtra("type", 1)
            activity.startActivity(intent)
        }
    }
}
