/*
 * Bridges a WebView page to rewarded-video and interstitial ad loading. The page calls load or
 * loadInterstitial with the names of its own success and failure functions. The result is reported
 * by running javascript that assigns the named function to ppp and calls it. Each ad type has its
 * own Profit object, its own ConfigProfit (type 1 for video, 2 for interstitial, both built with
 * the game id) and its own busy flag, so a video request and an interstitial request can be
 * pending at once. Results are always posted to the UI thread through the activity.
 */
package com.zenleno.game

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.zenleno.R
import com.zenleno.base.util.FastClickUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.UserUtil
import com.zenleno.profit.ConfigProfit
import com.zenleno.profit.InterstitialProfit
import com.zenleno.profit.OnProfitListener
import com.zenleno.profit.VideoProfit
import com.zenleno.stat.StatManager

import org.json.JSONException

/**
 * WebView 广告
 */
class ProfitInterface(var activity: BaseActivity, gid: Int, var webView: WebView) {

    val TAG = ProfitInterface::class.java.simpleName

    /**
     * True when no video request is pending. It is cleared just before videoProfit.load and set
     * back in both listener callbacks, so a second call made while waiting only shows a toast.
     */
    var loadFinish = true
    /**
     * The same busy guard for interstitial requests, independent of loadFinish.
     */
    var loadInterstitialFinish = true

    var videoProfit: VideoProfit
    var interstitialProfit: InterstitialProfit
    var configProfit: ConfigProfit
    var interstitialConfigProfit: ConfigProfit

    init {
        // With no logged-in user, both Profit objects are built with an empty uid and token
        // instead of failing.
        var uid = ""
        var token = ""
        val user = UserUtil.getUser()
        if (user != null) {
            uid = user.uid
            token = user.token
        }
        videoProfit = VideoProfit(uid, token)
        interstitialProfit = InterstitialProfit(uid, token)
        configProfit = ConfigProfit(1, gid)
        interstitialConfigProfit = ConfigProfit(2, gid)
    }

    /**
     * Prepares only the video ad, using the video config; the interstitial side is not touched.
     */
    fun preInit() {
        videoProfit.preInit(activity, configProfit)
    }

    // 转义反斜杠和单引号，避免拼进 js 字符串时破坏脚本
    private fun escapeJs(text: String?): String? =
        text?.replace("\\", "\\\\")?.replace("'", "\\'")

    @JavascriptInterface
    @Throws(JSONException::class)
    fun load(methodOk: String, methodFail: String) {
        // Without a network the failure function gets code 100004 before the busy flag is touched,
        // so a later call can retry.
        if (!NetworkUtil.isConnected()) {
            ToastUtil.show(R.string.b)
            activity.runOnUiThread {
                webView.loadUrl(
                    "javascript: var ppp=" + methodFail + ";ppp(100004,'无网络')"
                )
            }
            return
        }
        LogUtil.i(TAG, "===================load method:$methodOk $methodFail")

        // A fast repeated call returns without calling either page function.
        if (FastClickUtil.isFastDoubleClick()) {
            LogUtil.i(TAG, "===================load isFastDoubleClick")
            return
        }

        if (!loadFinish) {
            ToastUtil.show(R.string.z0)
            LogUtil.i(TAG, "===================load not loadFinish")
            return
        }
        loadFinish = false

        // The event is recorded only for requests that passed the network, double-click and busy
        // checks.
        StatManager.profitEventTrack(configProfit.gid)

        videoProfit.load(activity, configProfit, object : OnProfitListener {
            override fun onProfitSucListener() {
                LogUtil.i(TAG, "===================load onProfitSucListener")
                loadFinish = true
                activity.runOnUiThread {
                    webView.loadUrl(
                        "javascript: var ppp=" + methodOk + ";ppp()"
                    )
                }
            }

            override fun onProfitFailListener(code: Int, msg: String?) {
                LogUtil.i(TAG, "===================load onProfitFailListener code $code msg $msg")
                loadFinish = true
                activity.runOnUiThread {
                    // With methodFail "onFail", code 5 and msg "it's", this yields javascript: var
                    // ppp=onFail;ppp(5,'it\'s'). A null msg makes escapeJs return null, and the
                    // concatenation turns that into the text null inside the quotes.
                    val js: String = "javascript: var ppp=" + methodFail + ";ppp(" + code + "," + "'" + escapeJs(msg) + "')"
                    LogUtil.i(TAG, "===================load onProfitFailListener js $js")
                    webView.loadUrl(js)
                }
            }
        })
    }


    /**
     * Mirrors load for interstitial ads, using interstitialProfit, interstitialConfigProfit and
     * loadInterstitialFinish, but records no StatManager event.
     */
    @JavascriptInterface
    fun loadInterstitial(methodOk: String, methodFail: String) {
        if (!NetworkUtil.isConnected()) {
            ToastUtil.show(R.string.b)
            activity.runOnUiThread {
                webView.loadUrl(
                    "javascript: var ppp=" + methodFail + ";ppp(100004,'无网络')"
                )
            }
            return
        }
        LogUtil.i(TAG, "===================load method:$methodOk $methodFail")

        if (FastClickUtil.isFastDoubleClick()) {
            LogUtil.i(TAG, "===================load isFastDoubleClick")
            return
        }

        if (!loadInterstitialFinish) {
            ToastUtil.show(R.string.z0)
            LogUtil.i(TAG, "===================load not loadFinish")
            return
        }
        loadInterstitialFinish = false
        interstitialProfit.load(activity, interstitialConfigProfit, object : OnProfitListener {
            override fun onProfitSucListener() {
                LogUtil.i(TAG, "===================load onProfitSucListener")
                loadInterstitialFinish = true
                activity.runOnUiThread {
                    webView.loadUrl(
                        "javascript: var ppp=" + methodOk + ";ppp()"
                    )
                }
            }

            override fun onProfitFailListener(code: Int, msg: String?) {
                LogUtil.i(TAG, "===================load onProfitFailListener code $code msg $msg")
                loadInterstitialFinish = true
                activity.runOnUiThread {
                    val js: String = "javascript: var ppp=" + methodFail + ";ppp(" + code + "," + "'" + escapeJs(msg) + "')"
                    LogUtil.i(TAG, "===================load onProfitFailListener js $js")
                    webView.loadUrl(js)
                }
            }
        })
    }

}
