/*
 * Gives page javascript the token and accessToken of the stored sdk object, returning an empty
 * string when UserUtil has none, and opens LoginActivity when no user is logged in.
 */
package com.zenleno.game

import android.content.Intent
import android.webkit.JavascriptInterface

import com.zenleno.base.util.LogUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.UserUtil
import com.zenleno.user.login.LoginActivity

/**
 * js 获取 sdk 信息
 */
class SdkInterface(var activity: BaseActivity) {

    /**
     * 获取token
     */
    @JavascriptInterface
    fun getToken(): String {
        val sdk = UserUtil.getSdk() ?: return ""
        return sdk.token
    }

    /**
     * 获取 accessToken
     */
    @JavascriptInterface
    fun getAccessToken(): String {
        val sdk = UserUtil.getSdk() ?: return ""
        return sdk.accessToken
    }

    /**
     * 未登录时打开登录页
     */
    @JavascriptInterface
    fun skipLogin() {
        LogUtil.i("", "skipLogin")
        // When a user is already logged in, the call does nothing.
        if (!UserUtil.isLogin()) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

}
