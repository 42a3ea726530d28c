/*
 * Carries a response body, target directory and file name, and the callback told of progress,
 * success or failure.
 */
package com.zenleno.framework.download

import java.io.File

import okhttp3.ResponseBody

data class DownloadDTO(
    val filename:String,
    val filepath:String,
    val body: ResponseBody,
    val callback: DownloadCallback
){
    interface DownloadCallback{
        fun onProgress(progress:Int)
        fun onSuccess(file: File)
        fun onFailure(e:Exception)
    }
}
