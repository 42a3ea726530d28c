/*
 * Downloads one file over HttpURLConnection into "<name>.tmp" in the given folder, resuming from
 * the temporary file's length with a Range header, and renames it to the final name once the
 * stream ends. After every read it publishes size_current and size_total as progress. On success
 * it returns the joined path as "file_apk" plus the byte count, which DownloadManager's observer
 * installs. An HTTP status other than 200 or 206, a stop request or any exception ends in
 * Result.failure.
 */
package com.zenleno.framework.download

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.util.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        inputData.getInt("gid", 0)
        val fileUrl = inputData.getString("file_url")
        val filePath = inputData.getString("file_path")
        val fileName = inputData.getString("file_name")
        // Defaults to 0 when the input has no "file_range"; an existing .tmp file's length
        // replaces it below.
        var fileSize = inputData.getLong("file_range", 0)
        try {
            val url = URL(fileUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.setRequestProperty("Referer", EnvConfig.url)
            LogUtil.i("", "====download======fileSize:$fileSize")
            val tmpFile = File(filePath, "${fileName}.tmp")
            if (tmpFile.isFile && tmpFile.exists()) {
                fileSize = tmpFile.length()//注意这里得到真实的大小
            }
            LogUtil.i("", "====download======fileSize:$fileSize")
            if (fileSize > 0) {
                // E.g. a 5000-byte .tmp file sends "bytes=5000-", asking only for the remaining
                // bytes.
                connection.setRequestProperty("Range", "bytes=" + fileSize.toString() + "-")
            }
            connection.connect()
            LogUtil.i(
                "",
                "====download======fileUrl:$fileUrl,filePath:$filePath,fileName:$fileName,fileSize：$fileSize"
            )
            LogUtil.i(
                "",
                "====download======responseCode:${connection.responseCode},contentLength:${connection.contentLength}"
            )
            // 206 means the server honoured the Range; 200 means it sent the whole body.
            if (connection.responseCode != 200 && connection.responseCode != 206) {
                return Result.failure()
            }
            if (connection.responseCode == 200) {
                fileSize = 0 // 服务器未按 Range 续传，返回整个文件，从头写起
            }
            // Bytes already on disk plus this response's length: 5000 kept and a 3000-byte 206
            // body give 8000, while after a 200 it is just contentLength.
            val totalSize = connection.contentLength + fileSize
            val input = connection.inputStream
            val outFile = File(filePath, "${fileName}.tmp")
            // Appends only when resuming; with fileSize 0 the stream truncates any stale .tmp
            // content.
            val output = FileOutputStream(outFile, fileSize > 0)
            val data = ByteArray(1024 * 4)
            while (true) {
                val count = input.read(data)
                if (count == -1) {
                    break
                }
                // Checked after each read, so a stop takes effect within one 4 KB chunk, and the
                // partial .tmp stays for a later resume.
                if (isStopped) {
                    // 如果下载任务已经停止，请清理现场
                    input.close()
                    output.close()
                    return Result.failure()
                }
                fileSize += count
                output.write(data, 0, count)

                setProgressAsync(
                    Data.Builder().putLong("size_current", fileSize)
                        .putLong("size_total", totalSize).build()
                ).get() // 注意这里，使用阻塞的方式准保数据已更新
            }
            output.flush()
            output.close()
            input.close()
            LogUtil.i("", "====download======ok:${outFile.absolutePath},total:$fileSize")
            // The rename runs only after both streams close, so the final name appears only for a
            // fully read download.
            outFile.renameTo(File(filePath, fileName))
            return Result.success(
                Data.Builder().putString("file_apk", "${filePath}/${fileName}")
                    .putLong("file_size", fileSize).build()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure()
        }
    }

}
