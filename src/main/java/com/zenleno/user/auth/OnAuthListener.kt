/*
 * Callback contract for receiving the user bean from authentication.
 */
package com.zenleno.user.auth

import com.zenleno.common.bean.UserBean

/**
 * 认证结果回调
 */
interface OnAuthListener {
    fun onAuthListener(bean: UserBean)
}
