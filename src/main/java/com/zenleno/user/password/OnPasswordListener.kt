/*
 * Callbacks PasswordScreen fires after a code send or password reset succeeds.
 */
package com.zenleno.user.password

interface OnPasswordListener {
    fun onPasswordListener()
    fun onCodeListener()
}
