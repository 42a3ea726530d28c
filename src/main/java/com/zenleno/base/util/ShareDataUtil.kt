/*
 * Stores and reads string and int values in one private SharedPreferences file through
 * BaseApp.context. Writes use commit, which blocks until the data is saved and reports success.
 * Reads fall back to an empty string or 0 for absent keys. Every call needs a non-null context,
 * otherwise the !! operators throw.
 */
package com.zenleno.base.util

import android.content.Context
import android.content.SharedPreferences
import com.zenleno.base.BaseApp

/**
 * 键值对数据存储
 */
object ShareDataUtil {

    /**
     * Every method uses this one file name, so string and int keys share a single namespace.
     */
    private fun getFileName(): String{
        return "zenleno"
    }

    /**
     * 存储String类型数据
     * @param key String
     * @param value String
     * @return Boolean ：执行结果
     */
    fun setStrValue(key : String, value : String): Boolean{
        val sharedPreferences = BaseApp.context?.getSharedPreferences(getFileName(), Context.MODE_PRIVATE)
        val edit: SharedPreferences.Editor? = sharedPreferences?.edit()
        edit?.putString(key, value)
        return edit!!.commit()
    }

    /**
     * 获取String类型数据
     * @param key String
     * @return String
     */
    fun getStrValue(key : String): String{
        val sharedPreferences = BaseApp.context?.getSharedPreferences(getFileName(), Context.MODE_PRIVATE)
        // A key stored with another type, such as an int, makes getString throw
        // ClassCastException.
        return sharedPreferences!!.getString(key, "")!!
    }


    /**
     * 存储Int类型数据
     * @param key String
     * @param value Int
     * @return Boolean ：执行结果
     */
    fun setIntValue(key : String, value : Int): Boolean{
        val sharedPreferences = BaseApp.context?.getSharedPreferences(getFileName(), Context.MODE_PRIVATE)
        val edit: SharedPreferences.Editor? = sharedPreferences?.edit()
        edit?.putInt(key, value)
        return edit!!.commit()
    }

    /**
     * 获取Int类型数据
     * @param key String
     * @return Int
     */
    fun getIntValue(key : String): Int{
        val sharedPreferences = BaseApp.context?.getSharedPreferences(getFileName(), Context.MODE_PRIVATE)
        return sharedPreferences!!.getInt(key, 0)
    }

}
