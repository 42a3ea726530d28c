/*
 * Bridges a page in a WebView to the app's payment flow. The page calls pay, which checks network,
 * repeated taps and login, records a recharge event, then hands a PayConfig to PayManager.
 * Outcomes go back by loading a javascript: URL that calls the page function named by ok or no.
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
import com.zenleno.pay.OnPayListener
import com.zenleno.pay.PayConfig
import com.zenleno.pay.PayManager
import com.zenleno.stat.StatManager
import org.json.JSONException
import org.json.JSONObject

class PayInterface(
    var activity: BaseActivity, var gid: Int, var webView: WebView
) {

    val TAG = PayInterface::class.java.simpleName

    @JavascriptInterface
    @Throws(JSONException::class)
    fun pay(
        product: String, money: String, orderNo: String,
        server: Int, ext: String, ok: String, no: String
    ) {

        if (!NetworkUtil.isConnected()) {
            ToastUtil.show(R.string.b)
            // JavascriptInterface methods are called off the UI thread, so every loadUrl on the
            // WebView is posted with runOnUiThread.
            activity.runOnUiThread {
                webView.loadUrl("javascript: var ppp=" + no + ";ppp(100004,'无网络')")
            }
            return
        }

        LogUtil.i(TAG, "===================pay method:$ok $no")
        // A repeated call in quick succession, or one without a user, returns without calling ok
        // or no.
        if (FastClickUtil.isFastDoubleClick()) {
            LogUtil.i(TAG, "===================pay isFastDoubleClick")
            return
        }
        val user = UserUtil.getUser()
        if (user == null) {
            ToastUtil.show("未登录")
            return
        }



        StatManager.rechargeEventTrack(
            gid,
            money,
            product
        )

        val payConfig = PayConfig(
            user.uid,
            user.token,
            gid.toString(),
            product,
            money,
            orderNo,
            server,
            ext
        )
        PayManager.pay(
            activity, payConfig,
            object : OnPayListener {
                override fun onPaySucListener() {
                    activity.runOnUiThread {
                        // ok and no are pasted in as raw script, so they must name functions the
                        // page defines.
                        webView.loadUrl("javascript: var ppp=" + ok + ";ppp()")
                    }
                }

                override fun onPayFailListener(code: Int, msg: String) {
                    activity.runOnUiThread {
                        // The message is quoted as a JS string literal so it cannot break out of the call
                        webView.loadUrl("javascript: var ppp=" + no + ";ppp(" + code + "," + JSONObject.quote(msg) + ")")
                    }
                }

            }
        )
    }
}
