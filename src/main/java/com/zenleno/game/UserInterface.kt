/*
 * Lets page javascript read the current user's uid, token, nickname and head, and start
 * LoginActivity when nobody is logged in. Every getter returns an empty string rather than null,
 * both when there is no user and when the field itself is null, so the page always receives a
 * string.
 */
package com.zenleno.game

import android.content.Intent
import android.webkit.JavascriptInterface

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.UserUtil
import com.zenleno.user.login.LoginActivity

/**
 * js 获取用户信息
 */
class UserInterface(var activity: BaseActivity) {

    val TAG = UserInterface::class.java.simpleName

    /**
     * 获取uid
     */
    @JavascriptInterface
    fun getUid(): String {
        val user = UserUtil.getUser() ?: return ""
        return user.uid ?: ""
    }

    /**
     * 获取token
     */
    @JavascriptInterface
    fun getToken(): String {
        val user = UserUtil.getUser() ?: return ""
        return user.token ?: ""
    }

    /**
     * 获取昵称
     */
    @JavascriptInterface
    fun getNickname(): String {
        val user = UserUtil.getUser() ?: return ""
        return user.nickname ?: ""
    }

    /**
     * 获取头像
     */
    @JavascriptInterface
    fun getHead(): String {
        val user = UserUtil.getUser() ?: return ""
        return user.head ?: ""
    }

    /**
     * 登录
     */
    @JavascriptInterface
    fun login() {
        // A logged-in user gets no screen opened.
        if (!UserUtil.isLogin()) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

}
