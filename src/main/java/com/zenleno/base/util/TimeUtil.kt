/*
 * Supplies the current time, either as whole Unix seconds or as a month-day string in the default
 * locale.
 */
package com.zenleno.base.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    val timestamp: Int
        get() = (System.currentTimeMillis() / 1000).toInt()
    /**
     * The property already generates a getTimestamp getter on the JVM, so JvmName renames this
     * method to avoid a clash.
     */
    @JvmName("timestampFun") fun getTimestamp() = timestamp

    /**
     * 将当前时间转为时间字符串
     *
     * @return 月-日
     */
    val mD: String
        get() {
            val timestamp = System.currentTimeMillis()
            val date = Date(timestamp)
            //月-日
            val format: SimpleDateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
            return format.format(date)
        }
    @JvmName("mDFun") fun getMD() = mD
}
