/*
 * Sets up and starts the ad SDK once for the whole process and records whether the start
 * succeeded. A caller first passes an app id. `buildConfig` turns it into an SDK configuration.
 * `init` asks for permissions, initializes the SDK and starts it, then reports the result on the
 * main thread. Callers read `initOk` to decide whether to call `init` at all.
 */
package com.zenleno.profit

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig
import com.zenleno.R
import com.zenleno.base.util.HandlerUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ShareDataUtil

object ProfitManager {

    val TAG: String = this.javaClass.simpleName
    /**
     * Starts false and changes only inside the start callbacks, which run on the main thread. It
     * becomes true on success and goes back to false on failure.
     */
    var initOk: Boolean = false

    /**
     * Builds the SDK config with mediation enabled. A custom controller ties the privacy flags to
     * the stored "personalize" setting.
     */
    private fun buildConfig(context: Context, appId: String): TTAdConfig {
        return TTAdConfig.Builder()
            .appId(appId)
            .useMediation(true)
            .customController(object : TTCustomController() {
                // Read once, when the controller object is created. A stored 0 gives true, so
                // personalized ads are allowed; any other value, such as 1, gives false. A later
                // change to the stored value does not affect a config that is already built.
                var personalize: Boolean = ShareDataUtil.getIntValue("personalize") == 0
                override fun getMediationPrivacyConfig(): IMediationPrivacyConfig? {
                    return object : MediationPrivacyConfig() {
                        override fun isLimitPersonalAds(): Boolean {
                            return !personalize
                        }

                        override fun isProgrammaticRecommend(): Boolean {
                            return personalize
                        }
                    }
                }
            })
            .appName(context.getString(R.string.app_a))//app的名称
            .titleBarTheme(1)
            .allowShowNotify(true)//是否允许sdk展示通知栏提示
            .debug(false)//是否打开调试日志
            .directDownloadNetworkType(4)//允许直接下载的网络状态集合
            .supportMultiProcess(false)//是否支持多进程，true支持
            .build()
    }

    /**
     * Calls run in this order: permission request, init, then start. The start callback is posted
     * to the main thread, so `initOk` is updated before the listener runs. Callers check `initOk`
     * themselves before calling this.
     */
    fun init(context: Context, appId: String, listener: OnProfitInitListener) {
        /**
         * 申请SDK所需的权限
         */
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context)
        TTAdSdk.init(context, buildConfig(context, appId))
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                HandlerUtil.runOnMainThread {
                    initOk = true
                    LogUtil.i(TAG, "========================profit start success")
                    listener.onSucListener()
                }
            }

            override fun fail(code: Int, msg: String?) {
                HandlerUtil.runOnMainThread {
                    initOk = false
                    LogUtil.i(TAG, "========================profit start fail code $code msg $msg")
                    listener.onFailListener(code, msg)
                }
            }
        })
    }

    /**
     * Exactly one of these two methods is called for each `init` call, always on the main thread.
     */
    interface OnProfitInitListener {
        fun onSucListener()
        fun onFailListener(code: Int, msg: String?)
    }
}
