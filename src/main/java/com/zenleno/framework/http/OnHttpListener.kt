/*
 * Callback pair for a request that yields raw text or a failure code.
 */
package com.zenleno.framework.http

interface OnHttpListener {
    fun onSuc(content: String)

    fun onFail(code: Int, msg: String?)
}
