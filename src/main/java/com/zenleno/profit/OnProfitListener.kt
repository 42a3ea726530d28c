/*
 * Final outcome of a load: success, or failure with code and message.
 */
package com.zenleno.profit

interface OnProfitListener {
    fun onProfitFailListener(code: Int, msg: String?)
    fun onProfitSucListener()
}
