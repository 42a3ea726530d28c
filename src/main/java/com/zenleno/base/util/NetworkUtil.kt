/*
 * Answers two connectivity questions from ConnectivityManager's active network, fetched through
 * BaseApp.context on every access, so nothing is cached.
 */
package com.zenleno.base.util

import android.content.Context
import android.net.ConnectivityManager
import com.zenleno.base.BaseApp

/**
 * 网络工具类
 */
object NetworkUtil {

    /**
     * 判断是否有网络
     */
    val isConnected: Boolean
        get() {
            // With no application context yet, this reports online instead of checking.
            if (BaseApp.context == null) {
                return true
            }
            val connectivityManager = BaseApp.context!!
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!
                            .isConnected
            ) {
                true
            } else false
        }

    /**
     * 判断是否为移动数据
     */
    val isMobileConnected: Boolean
        get() {
            // Here a missing context means false, and a mobile network that is still connecting
            // already counts.
            if (BaseApp.context == null) {
                return false
            }
            val manager = BaseApp.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnectedOrConnecting &&
                    networkInfo.type == ConnectivityManager.TYPE_MOBILE
        }
    /**
     * The property getter already compiles to isConnected(), so the function needs another JVM
     * name.
     */
    @JvmName("isConnectedFun") fun isConnected() = isConnected
    @JvmName("isMobileConnectedFun") fun isMobileConnected() = isMobileConnected
}
