// Stand-in for the QQ open SDK's UI listener interface (named kh in this code), which no registry
// serves; written from qq/QqManager.kt, whose two implementations override these four methods.
package com.zenleno

interface kh {
    fun onComplete(response: Any?)
    fun onError(error: n60?)
    fun onCancel()
    fun onWarning(code: Int)
}
