/*
 * Callbacks that QqManager's login flow reports to: cancel, success with token fields, error and
 * warning.
 */
package com.zenleno.qq

interface OnQqListener {

    fun onQqCancelListener()

    fun onQqCompleteListener(accessToken: String, openId: String, expiresIn: Int, unionId: String)

    fun onQqErrorListener(code: Int, msg: String)

    fun onQqWarningListener(code: Int)
}
