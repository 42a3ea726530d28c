/*
 * Callback pair for a request that yields a typed bean or a failure code.
 */
package com.zenleno.framework.http

interface OnHttpBeanListener<T> {
    fun onSuc(bean: T)

    fun onFail(code: Int, msg: String?)
}
