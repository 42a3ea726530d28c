package com.zenleno.common.bean

/**
 * 三方认证返回的信息
 */
data class AuthSdkInfo(
    val appId: String,
    val uid: String,
    val token: String,
    val appPackageName: String,
)
