/*
 * Callback pair reporting a download's success, or failure with a code and message.
 */
package com.zenleno.framework.download

interface OnDownloadListener {
    fun onDownloadSucListener()
    fun onDownloadFailListener(code: Int,msg:String)
}
