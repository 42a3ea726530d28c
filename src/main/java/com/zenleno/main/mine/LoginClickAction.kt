/*
 * Handles the login tap by recording a stat event through StatManager and then opening
 * LoginActivity.
 */
package com.zenleno.main.mine

import android.content.Intent

import com.zenleno.common.activity.BaseActivity
import com.zenleno.stat.StatManager
import com.zenleno.user.login.LoginActivity

internal class LoginClickAction(private val activity: BaseActivity) : () -> Unit {
    override fun invoke() {
        // The event is recorded before the screen starts.
        StatManager.mineLoginEvent()
        val intent = Intent(activity, LoginActivity::class.java)
        activity.startActivity(intent)
    }
}
