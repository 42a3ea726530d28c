/*
 * Callbacks that QqManager.share forwards its cancel, complete, error and warning results to.
 */
package com.zenleno.qq

interface OnQqShareListener {

    fun onCancel()

    fun onComplete(response: Any?)

    fun onError(code: Int, msg: String)

    fun onWarning(code: Int)
}
