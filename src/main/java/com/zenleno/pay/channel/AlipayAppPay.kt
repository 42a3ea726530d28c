/*
 * Runs an Alipay app payment on a worker thread and reports the outcome to the listener on the UI
 * thread. Status 9000 counts as success and shows a toast; any other status becomes a failure
 * carrying the parsed status code and the result text.
 */
package com.zenleno.pay.channel

import androidx.activity.ComponentActivity
import com.alipay.sdk.app.PayTask
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.pay.OnPayListener
import com.zenleno.pay.bean.PayData

/**
 * @Description 支付宝支付
 */
class AlipayAppPay : IPay {

    override fun pay(activity: ComponentActivity, data: PayData, listener: OnPayListener) {
        val runnable = Runnable {
            val payTask = PayTask(activity)
            // payV2 blocks until the payment flow ends, which is why it runs on its own thread.
            val result = payTask.payV2(data.payInfo, true)
            LogUtil.i(
                "submit",
                "resultStatus:" + result["resultStatus"] + ",result:" + result["result"]
            )
            // No callback is posted once the activity is finishing.
            if (activity.isFinishing) return@Runnable
            activity.runOnUiThread {
                if ("9000" == result["resultStatus"]) {
                    // 支付成功
                    ToastUtil.show("支付成功")
                    listener.onPaySucListener()
                } else {
                    // 支付失败
                    listener.onPayFailListener(
                        Integer.parseInt(result["resultStatus"]!!),
                        "" + result["result"]
                    )
                }
            }
        }
        Thread(runnable).start()
    }
}
