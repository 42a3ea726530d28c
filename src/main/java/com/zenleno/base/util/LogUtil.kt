/*
 * Logs messages to Logcat and appends them to a per-day text file in the app's external log
 * folder. i always writes to the file and prints to Logcat only when LOG_OPEN has been set through
 * setLog. f prints to Logcat regardless of that flag and never writes the file. The day's file
 * name is cached in lastDay and fileName, and getLogFileName refreshes it when the date changes.
 */
package com.zenleno.base.util

import android.util.Log
import com.zenleno.base.BaseApp
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogUtil {
    /**
     * 是否打印log的标志
     */
    var LOG_OPEN = false

    /**
     * 日期格式，例如：20220101
     */
    val DAY_FORMAT = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    /**
     * 时间格式，例如：13:26:00
     */
    val TIME_FORMAT = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    // 日志文件
    var lastDay = ""
    var fileName = "sk.txt"

    fun setLog(open: Boolean) {
        LOG_OPEN = open
    }

    fun i(tag: String, msg: String) {
        write2File(tag, msg)
        if (LOG_OPEN) {
            Log.i("zenleno-$tag", msg)
        }
    }

    fun f(tag: String, msg: String) {
        Log.i("zenleno-$tag", msg)
    }

    // 获取日志文件路径
    fun getLogFile(): String {
        val fileName = getLogFileName(Date())
        return getLogFileDir().toString() + "/" + fileName
    }

    fun getLogFileDir(): File {
        val context = BaseApp.context!!
        val dir = context.getExternalFilesDir("log")!!
        if (!dir.exists()) { // 如果目录不存在，则创建
            dir.mkdirs()
        }
        return dir
    }

    fun getLogFileName(date: Date): String {
        // 文件名
        val day = DAY_FORMAT.format(date)
        // The name is rebuilt only when the formatted day changes. For example, the first call on
        // 20220101 gives sk_20220101.txt, and later calls that day reuse it.
        if (day != lastDay) {
            lastDay = day
            fileName = "sk_$day.txt"
        }
        return fileName
    }

    /**
     * 把日志写到文件中
     *
     * @param tag
     * @param msg
     */
    fun write2File(tag: String, msg: String) {
        val context = BaseApp.context
        val date = Date()
        val fileName = getLogFileName(date)
        var fos: FileOutputStream? = null
        try {
            // 文件全路径
            fos = FileOutputStream(getLogFileDir().toString() + "/" + fileName, true)

            // 要写入的内容
            val log = "${TIME_FORMAT.format(date)} $tag $msg\n"
            // 转成byte[]写入
            fos.write(log.toByteArray())
            fos.flush()
        } catch (e: Exception) {
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: Exception) {
                }
            }
        }
    }

}
