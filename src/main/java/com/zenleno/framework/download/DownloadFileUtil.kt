/*
 * Writes a response body to a file on the IO dispatcher and reports through the DTO's callback.
 * download creates the directory if needed and replaces any existing file. It copies the stream in
 * 1 KB chunks, reporting each whole-percent rise, then calls onSuccess; any exception goes to
 * onFailure instead. The caller suspends until the write finishes, and the callbacks run on an IO
 * thread.
 */
package com.zenleno.framework.download

import com.zenleno.base.util.LogUtil

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

object DownloadFileUtil{
    private val TAG = "DownloadFileUtil"

    suspend fun download(dto: DownloadDTO) {
        coroutineScope {
            async(Dispatchers.IO) {
                try {
                    LogUtil.i(TAG, "path:${dto.filepath},name:${dto.filename}")
                    // Creates the directory first; the file is then resolved against its canonical
                    // path.
                    File(dto.filepath).apply { if (!exists()) mkdirs() }.run {
                        val appFile = File(canonicalPath,dto.filename)
                        if (appFile.exists()) {
                            appFile.delete()
                        }
                        try {
                            val bt = ByteArray(1024)
                            // OkHttp returns -1 when the length is unknown, which makes curPer
                            // negative, so no progress is reported.
                            val total = dto.body.contentLength()
                            dto.body.byteStream().use { bis ->
                                FileOutputStream(appFile).use { fos ->
                                    var len = 0
                                    var sum = 0L
                                    var per = 0
                                    while (bis.read(bt).also { len = it } != -1) {
                                        fos.write(bt, 0, len)
                                        sum += len
                                        val curPer = (sum * 100 / total).toInt()
                                        // Reports only when the integer percentage rises; with
                                        // total 2048, the first 1024-byte read gives 50.
                                        if (curPer > per){
                                            per = curPer
                                            dto.callback.onProgress(curPer)
                                        }
                                    }
                                    fos.flush()
                                }
                            }
                            dto.callback.onSuccess(appFile)
                        } catch (e: Exception) {
                            // Drop the partially written file
                            if (appFile.exists()) appFile.delete()
                            dto.callback.onFailure(e)
                        }
                    }
                }catch (e: Exception) {
                    dto.callback.onFailure(e)
                }
            }
        }.await()
    }
}
