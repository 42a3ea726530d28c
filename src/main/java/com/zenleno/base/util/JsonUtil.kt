/*
 * Converts between JSON text and objects, creating a fresh Gson instance for each call.
 */
package com.zenleno.base.util

import android.text.TextUtils
import com.google.gson.Gson
import java.util.Arrays

/**
 * Json格式解析工具类
 *
 */
object JsonUtil {

    /**
     * 将Json串转换为json实体
     *
     * @param clz
     * @param jsonString
     * @param <T>
     * @return
     */
    fun <T> getObject(clz: Class<T>, jsonString: String?): T {
        // Gson yields null for null or empty input, so the !! turns that into a
        // NullPointerException.
        return Gson().fromJson(jsonString, clz)!!
    }

    /**
     * 将字符串转化为对象实体
     *
     * @param clazz
     * @param json
     * @return
     */
    fun <T> getObjectList(clazz: Class<Array<T>>?, json: String?): List<T>? {
        // Empty or null JSON gives null rather than an empty list; otherwise the array is wrapped
        // as a fixed-size list.
        if (TextUtils.isEmpty(json)) {
            return null
        }
        val objectArray = Gson().fromJson(json, clazz)
        return Arrays.asList(*objectArray)
    }

    /**
     * <p>将实体转化成Json</p>
     *
     * @param t
     * @return
     */
    fun <T> objectToString(t: T): String {
        return Gson().toJson(t)
    }

}
