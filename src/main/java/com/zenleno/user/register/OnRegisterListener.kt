/*
 * Declares two callbacks: one for after a verification code is sent, one for after registration.
 */
package com.zenleno.user.register

interface OnRegisterListener {
    fun onCodeListener()

    fun onRegisterListener()
}
