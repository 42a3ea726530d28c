/*
 * Shared base for profit integrations that builds ad slots and exchanges data with the server for
 * one ConfigProfit. requestConfig fetches config, stat reports events, and requestOk reports an
 * eCPM. Every request runs on the activity's lifecycleScope on the IO dispatcher, sends gid and
 * type from the config, and uses headers from getHeaderMap. uid and token are fixed at
 * construction and sent on every call. Only requestConfig reports a result: it parses the response
 * and calls its listener on the main dispatcher.
 */
package com.zenleno.profit

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.zenleno.R
import com.zenleno.base.BaseApp
import com.zenleno.base.common.Constant
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.framework.http.HttpManager
import com.zenleno.framework.http.OnHttpListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 收益Api基类
 *
 * @property uid String
 * @property token String
 * @property name String
 * @property TAG String
 */
open class BaseProfit(val uid: String, val token: String) {
    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    val TAG: String = this.javaClass.simpleName
    var name = ""

    /**
     * 收益Api统计
     *
     * @param activity ComponentActivity
     * @param event Int
     * @param time Long
     */
    @JvmOverloads
    fun stat(activity: ComponentActivity, config: ConfigProfit, event: Int, time: Long = 0) {
        // Work is tied to the activity's lifecycleScope, so destroying the activity cancels a
        // report that has not finished.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val url = "${EnvConfig.url}/api/stat/profit"
            val map = HashMap<String, String>()
            map["gid"] = config.gid.toString()
            map["type"] = config.type.toString()
            map["event"] = "$event"
            //秒
            map["time"] = "${time / 1000}"
            val headerMap = getHeaderMap()
            // The response is only logged; a failed report is neither retried nor surfaced.
            val content = HttpManager.post(url, map, headerMap)
            LogUtil.i(TAG, "profit stat $event data content:$content")
        }
    }

    /**
     * 获取Ecpm
     *
     * @param mediationManager MediationBaseManager
     * @return String
     */
    fun getEcpm(mediationManager: MediationBaseManager): String {
        // A null showEcpm yields "0"; otherwise the ecpm string is returned unchanged.
        val showEcpm = mediationManager.showEcpm ?: return "0"
        return showEcpm.ecpm
    }

    /**
     * 获取Header Map
     *
     * @return HashMap<String, String>
     */
    fun getHeaderMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["token"] = token
        map["uid"] = uid
        // Common headers are added last, so any common key named token or uid overwrites the
        // values set above.
        map.putAll(HttpManager.getHeaderCommonMap())
        return map
    }

    /**
     * 获取槽位
     *
     * @param config ConfigProfit
     * @param info ProfitInfo
     * @return AdSlot
     */
    fun getSlot(config: ConfigProfit, info: ProfitInfo): AdSlot {
        // An info.orientation of 1 becomes 2; any other value, such as 0, becomes 1.
        val orientation = if (info.orientation == 1)
            2
        else
            1
        // The scenario id is the gid as a string, so gid 12 gives "12".
        return AdSlot.Builder()
            .setCodeId(info.profitId)
            .setOrientation(orientation)
            .setMediationAdSlot(MediationAdSlot.Builder().setScenarioId("${config.gid}").build())
            .build()
    }

    /**
     * Fetches profit config for the given gid and type and reports the outcome to the listener on
     * the main dispatcher.
     */
    fun requestConfig(
        activity: ComponentActivity,
        config: ConfigProfit,
        listener: OnRequestConfigListener
    ) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val url = "${EnvConfig.url}/api/profit/config"
            val map = HashMap<String, String>()
            map["gid"] = config.gid.toString()
            map["type"] = config.type.toString()
            val headerMap = getHeaderMap()
            HttpManager.post(url, map, headerMap, object : OnHttpListener {
                override fun onFail(code: Int, msg: String?) {
                    LogUtil.i(TAG, "profit data onFail code:$code msg:$msg")
                    // Checked before switching to Main, so a finishing activity gets no callback
                    // at all.
                    if (activity.isFinishing)
                        return
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        listener.onRequestConfigFailListener(code, msg)
                    }
                }

                override fun onSuc(content: String) {
                    LogUtil.i(TAG, "profit data content:$content")
                    // Parsing happens on the HTTP callback thread. A null result is reported as a
                    // JSON error with a localized message, which is null when BaseApp.context is
                    // null.
                    val bean = JsonUtil.getObject<ProfitBean>(ProfitBean::class.java, content)
                    if (activity.isFinishing)
                        return
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        if (bean == null) {
                            val context = BaseApp.context
                            val errMsg = context?.resources?.getString(R.string.E0)
                            listener.onRequestConfigFailListener(Constant.CODE_HTTP_EXCEPTION_JSON, errMsg)
                        } else {
                            val data = bean.data
                            // A success code with null data still counts as failure and passes the
                            // server's code and msg through.
                            if (bean.code == Constant.CODE_HTTP_SUC && data != null) {
                                listener.onRequestConfigSucListener(data)
                            } else {
                                listener.onRequestConfigFailListener(bean.code, bean.msg)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Reports the eCPM for this gid and type, for example the string from getEcpm, without waiting
     * for or checking a result.
     */
    fun requestOk(
        activity: ComponentActivity,
        config: ConfigProfit,
        ecpm: String
    ) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val url = "${EnvConfig.url}/api/profit/ok"
            val map = HashMap<String, String>()
            map["gid"] = config.gid.toString()
            map["type"] = config.type.toString()
            map["ecpm"] = ecpm
            val headerMap = getHeaderMap()
            val content = HttpManager.post(url, map, headerMap)
            LogUtil.i(TAG, "profit ok data content:$content")
        }
    }
}
