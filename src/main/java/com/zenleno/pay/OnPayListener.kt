/*
 * Receives a payment's outcome: success, or failure with code and message.
 */
package com.zenleno.pay

interface OnPayListener {
    fun onPaySucListener()
    fun onPayFailListener(code: Int, msg: String)
}
