/*
 * Server response codes: 1000 marks success, 1001 to 1004 are token errors and 2001 to 2004 are
 * user-data errors.
 */
package com.zenleno.common

object Constant {
    val CODE_SUCCESS: Int = 1000

    // token错误
    val CODE_ERROR_TOKEN_NOT_EXIST: Int = 1001 //token不存在
    val CODE_ERROR_TOKEN_INVALID: Int = 1002 //token校验错误
    val CODE_ERROR_TOKEN_EXPIRE: Int = 1003 //token过期
    val CODE_ERROR_TOKEN_EXCEPTION: Int = 1004 //token解析异常

    // 用户数据错误
    val CODE_ERROR_USER_NOT_EXIST: Int = 2001 //用户不存在
    val CODE_ERROR_USER_REGISTER: Int = 2002 //用户未注册身份信息
    val CODE_ERROR_USER_NOT_AUTH: Int = 2003 //未进行实名认证
    val CODE_ERROR_USER_NOT_ADULT: Int = 2004 //未成年
}
