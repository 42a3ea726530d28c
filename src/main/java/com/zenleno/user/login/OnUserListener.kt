/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package com.zenleno.user.login

interface OnUserListener {
    fun onUserListener()
}
