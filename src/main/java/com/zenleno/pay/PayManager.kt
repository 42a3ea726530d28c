/*
 * Runs an in-app payment on one shared object: it fetches the available channels, lets the user
 * pick one, submits the order, hands the order to an Alipay or WeChat app-pay channel, and then
 * shows the result. The steps share state through the object's fields, so pay() must be called
 * first to store the activity, config and listener that later steps read. release() clears them
 * when that activity is destroyed. Requests run on the IO dispatcher of the activity's
 * lifecycleScope and switch to Main before touching dialogs or listeners. A WeChat order is
 * confirmed from resume(), which shows a query dialog and polls the server on a main-thread
 * Handler until it succeeds or runs out of retries.
 */
package com.zenleno.pay

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zenleno.base.common.Constant
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.util.HandlerUtil
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.framework.bean.SimpleBean
import com.zenleno.framework.http.HttpManager
import com.zenleno.framework.http.OnHttpListener
import com.zenleno.pay.adapter.PayChannelAdapter
import com.zenleno.pay.bean.PayBean
import com.zenleno.pay.bean.PayConfigBean
import com.zenleno.pay.bean.PayConfigData
import com.zenleno.pay.common.PayConstant
import com.zenleno.pay.channel.AlipayAppPay
import com.zenleno.pay.channel.IPay
import com.zenleno.pay.channel.WxAppPay
import com.zenleno.pay.listener.OnPayConfigListener
import com.zenleno.pay.listener.OnPayQueryListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PayManager {

    /**
     * The simple class name of this object, used as the log tag for every request and response log
     * below.
     */
    val TAG = this.javaClass.simpleName

    /**
     * These are set by pay(), cleared by release() when that activity is destroyed, and read with
     * !! by the polling code, resume() and showPayQueryDialog(), so pay() must run before any of
     * them.
     */
    var activity: ComponentActivity? = null
    var config: PayConfig? = null
    var listener: OnPayListener? = null

    /**
     * Each dialog field keeps the last dialog of its kind, so the next show call can dismiss a
     * still-visible one before building another, and so the dismiss helpers and the result
     * dialog's OK button can reach it.
     */
    var payDialog: AlertDialog? = null
    var payProcessDialog: AlertDialog? = null
    var payQueryDialog: AlertDialog? = null
    var payResultDialog: AlertDialog? = null

    /**
     * 是否在提交
     */
    var submit = false

    /**
     * 交易号
     */
    var tradeNo = ""

    /**
     * 是否查询成功
     */
    var queryOk: Boolean = false

    /**
     * 查询次数
     */
    var queryCount: Int = 0

    /**
     * 最大查询次数
     */
    var MAX_QUERY_COUNT: Int = 5

    /**
     * Calling this again replaces the stored activity, config and listener, so any later step of
     * an earlier payment reads the new ones. A config failure goes straight to the caller with its
     * code; success opens the channel dialog.
     */
    fun pay(activity: ComponentActivity, config: PayConfig, listener: OnPayListener) {
        PayManager.activity = activity
        PayManager.config = config
        PayManager.listener = listener

        payConfig(activity, config, object : OnPayConfigListener {
            override fun onPayConfigFailListener(code: Int, msg: String) {
                if (listener != null) {
                    listener.onPayFailListener(code, msg)
                }
            }

            override fun onPayConfigSucListener(data: PayConfigData) {
                showPayChannelDialog(activity, config, data, listener)
            }
        })
    }

    /**
     * Callbacks fire on Main only while the activity is not finishing; otherwise neither callback
     * fires. Success needs both code CODE_HTTP_SUC and non-null data. An unparsable body gives
     * CODE_HTTP_EXCEPTION_JSON with an empty message. Any other body gives the server's code and
     * msg, and a null msg becomes the text "null" through the string template.
     */
    private fun payConfig(
        activity: ComponentActivity,
        config: PayConfig,
        listener: OnPayConfigListener
    ) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val url = EnvConfig.url + "/api/pay/config"
            val map = HashMap<String, String>()
            map["gid"] = "${config.gid}"

            // Every request in this object sends the same token and uid headers built from the
            // config.
            val headerMap = getHeaderMap(config.uid, config.token)
            HttpManager.post(url, map, headerMap, object : OnHttpListener {
                override fun onFail(code: Int, msg: String?) {
                    LogUtil.i(TAG, "profit data onFail code:${code} msg:${msg}")
                    if (!activity.isFinishing) {
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            listener.onPayConfigFailListener(code, "${msg}")
                        }
                    }
                }

                override fun onSuc(content: String) {
                    LogUtil.i(TAG, "pay config data content:${content}")
                    val bean = JsonUtil.getObject(PayConfigBean::class.java, content)
                    if (!activity.isFinishing) {
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            if (bean == null) {
                                listener.onPayConfigFailListener(Constant.CODE_HTTP_EXCEPTION_JSON, "")
                            } else if (bean.code == Constant.CODE_HTTP_SUC && bean.data != null) {
                                listener.onPayConfigSucListener(bean.data!!)
                            } else {
                                listener.onPayConfigFailListener(bean.code, "${bean.msg}")
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Same delivery rule as payConfig: results reach the listener on Main only while the activity
     * is not finishing. A type other than 1 or 2 ends in CODE_PAY_CHANNEL_NOT_EXIST without
     * opening any channel.
     */
    private fun paySubmit(
        activity: ComponentActivity,
        config: PayConfig,
        type: Int,
        listener: OnPayListener
    ) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val url = EnvConfig.url + "/api/pay/submit"
            val map = HashMap<String, String>()
            map["gid"] = "${config.gid}"
            map["totalAmount"] = "${config.money}"
            map["product"] = "${config.product}"
            map["orderNo"] = "${config.orderNo}"
            map["server"] = "${config.server}"
            map["ext"] = "${config.ext}"
            map["type"] = "${type}"
            map["sceneType"] = "1"

            val headerMap = getHeaderMap(config.uid, config.token)
            HttpManager.post(url, map, headerMap, object : OnHttpListener {
                override fun onFail(code: Int, msg: String?) {
                    LogUtil.i(TAG, "profit data onFail code:${code} msg:${msg}")
                    if (!activity.isFinishing) {
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            listener.onPayFailListener(code, "${msg}")
                        }
                    }
                }

                override fun onSuc(content: String) {
                    LogUtil.i(TAG, "pay config data content:${content}")
                    val bean = JsonUtil.getObject(PayBean::class.java, content)
                    if (!activity.isFinishing) {
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            if (bean == null) {
                                listener.onPayFailListener(Constant.CODE_HTTP_EXCEPTION_JSON, "")
                            } else if (bean.code == Constant.CODE_HTTP_SUC && bean.data != null) {
                                // Resets the polling state for this order, so a later query round
                                // starts from count 0 and is not cut short by a queryOk left true
                                // by an earlier order; tradeNo is what payQuery sends and what
                                // resume() checks.
                                tradeNo = bean.data!!.tradeNo
                                queryOk = false
                                queryCount = 0
                                var pay: IPay? = null
                                if (type == 1) {//支付宝
                                    pay = AlipayAppPay()
                                } else if (type == 2) {//微信
                                    // Only this WeChat branch sets submit, so only WeChat orders
                                    // are confirmed by polling when the activity resumes; the
                                    // Alipay branch relies on the channel's own callbacks below.
                                    submit = true
                                    pay = WxAppPay()
                                }
                                if (pay != null) {
                                    pay.pay(
                                        activity,
                                        bean.data!!,
                                        object : OnPayListener {
                                            // Both callbacks notify the caller first, then dismiss
                                            // the process dialog and show the result dialog 500 ms
                                            // later through HandlerUtil.
                                            override fun onPayFailListener(code: Int, msg: String) {
                                                //支付失败
                                                if (listener != null) {
                                                    listener.onPayFailListener(code, msg)
                                                }
                                                //支付失败消失
                                                dismissPayProcessDialog()
                                                //显示支付失败弹窗
                                                HandlerUtil.runPostDelayed({
                                                    showPayResultDialog(
                                                        activity,
                                                        config,
                                                        code,
                                                        msg
                                                    )
                                                }, 500)
                                            }

                                            override fun onPaySucListener() {
                                                //支付成功
                                                if (listener != null) {
                                                    listener.onPaySucListener()
                                                }
                                                //消失支付中弹窗
                                                dismissPayProcessDialog()
                                                //显示支付成功弹窗
                                                HandlerUtil.runPostDelayed({
                                                    showPayResultDialog(
                                                        activity,
                                                        config,
                                                        Constant.CODE_HTTP_SUC,
                                                        ""
                                                    )
                                                }, 500)
                                            }
                                        })
                                    //消失支付选择弹窗
                                    payDialog!!.dismiss()
                                    //显示支付中弹窗
                                    showPayProcessDialog(activity, config, type)
                                } else {
                                    // Reached when type matched neither channel; no dialog
                                    // changes, so the channel dialog stays open.
                                    listener.onPayFailListener(PayConstant.CODE_PAY_CHANNEL_NOT_EXIST, "支付渠道不存在")
                                }
                            } else {
                                listener.onPayFailListener(bean.code, "${bean.msg}")
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Posts the first run with no delay; every later run is scheduled by againQueryPayInfo.
     */
    private fun queryPayInfo() {
        handler.post(runnable)
    }

    /**
     * Bound to the main looper, so the runnable and the counters it reads are only touched on the
     * main thread; release() removes any pending run from it.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Example with MAX_QUERY_COUNT 5: queryCount starts at 0, so queries run at counts 0 through
     * 5, which is six requests, each retry about 1 s after the previous answer. The seventh run
     * sees 6 > 5 and reports CODE_PAY_QUERY_NOT_EXIST in the result dialog and to the listener.
     */
    val runnable = Runnable {
        if (queryCount > MAX_QUERY_COUNT) {
            submit = false
            //订单查询不存在
            dismissPayQueryDialog()
            showPayResultDialog(activity!!, config!!, PayConstant.CODE_PAY_QUERY_NOT_EXIST, "订单查询不存在")
            if (listener != null) {
                listener!!.onPayFailListener(PayConstant.CODE_PAY_QUERY_NOT_EXIST, "订单查询不存在")
            }
        } else {
            // When queryOk is already true, the run sends nothing and schedules nothing, which
            // ends the loop without counting.
            if (!queryOk) {
                payQuery(object : OnPayQueryListener {
                    override fun onPayQueryFailListener(code: Int, msg: String) {
                        againQueryPayInfo()//继续轮询
                        // The increment comes after the retry is posted, but that retry waits 1 s
                        // on the same main thread, so the next run already sees the new count.
                        queryCount++
                    }

                    override fun onPayQuerySucListener(bean: SimpleBean) {
                        // A parsed answer with any other code counts as one failed attempt and is
                        // retried just like a network failure.
                        if (bean.code == Constant.CODE_HTTP_SUC) {
                            queryOk = true
                            submit = false
                            dismissPayQueryDialog()
                            //显示支付成功弹窗
                            showPayResultDialog(activity!!, config!!, Constant.CODE_HTTP_SUC, "")
                            if (listener != null) {
                                listener!!.onPaySucListener()
                            }
                        } else {
                            againQueryPayInfo()//继续轮询
                        }
                        queryCount++
                    }
                })
            }
        }
    }

    /**
     * Each retry waits 1000 ms after the previous answer arrived, not after the previous request
     * was sent.
     */
    fun againQueryPayInfo() {
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Reads activity, config and tradeNo with !!, so it only works between pay() and release(). If
     * the stored activity is gone or finishing when the answer arrives, no callback fires, and
     * because only callbacks schedule retries, polling stops there.
     */
    private fun payQuery(listener: OnPayQueryListener?) {
        activity!!.lifecycleScope.launch(Dispatchers.IO) {
            val url = EnvConfig.url + "/api/pay/query"
            val map = HashMap<String, String>()
            map["gid"] = "${config!!.gid}"
            map["tradeNo"] = "${tradeNo}"

            val headerMap = getHeaderMap(config!!.uid, config!!.token)
            HttpManager.post(url, map, headerMap, object : OnHttpListener {
                override fun onFail(code: Int, msg: String?) {
                    LogUtil.i(TAG, "profit query onFail code:${code} msg:${msg}")
                    if (activity?.isFinishing == false) {
                        activity!!.lifecycleScope.launch(Dispatchers.Main) {
                            if (listener != null) {
                                listener.onPayQueryFailListener(code, "${msg}")
                            }
                        }
                    }
                }

                override fun onSuc(content: String) {
                    LogUtil.i(TAG, "pay query data content:${content}")
                    val bean = JsonUtil.getObject(SimpleBean::class.java, content)
                    if (activity?.isFinishing == false) {
                        activity!!.lifecycleScope.launch(Dispatchers.Main) {
                            if (listener != null) {
                                listener.onPayQuerySucListener(bean)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * The token and uid are put first and the common headers are added with putAll afterwards, so
     * a common entry with the same key replaces the value passed in.
     */
    fun getHeaderMap(uid: String, token: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["token"] = token
        map["uid"] = uid
        map.putAll(HttpManager.getHeaderCommonMap())
        return map
    }

    /**
     * The adapter's type is read at each tap: 0 means no channel is chosen and only shows a toast.
     * Any other value sends a submit request, and each such tap sends a separate one. Unlike the
     * other dialogs, this one is left cancelable.
     */
    fun showPayChannelDialog(
        activity: ComponentActivity, config: PayConfig,
        data: PayConfigData, listener: OnPayListener) {
        if (payDialog != null) {
            if (payDialog!!.isShowing) {
                payDialog!!.dismiss()
            }
        }
        val dialog = AlertDialog.Builder(activity, R.style.a)
            .setView(R.layout.a)
            .show()

        val tvProduct = dialog.findViewById<TextView>(R.id.g)
        tvProduct!!.text = config.product

        val tvMoney = dialog.findViewById<TextView>(R.id.c)
        tvMoney!!.text = "${config.money}元"

        val tvPay = dialog.findViewById<TextView>(R.id.b)
        val lv = dialog.findViewById<ListView>(R.id.a)
        // The adapter gets the application context rather than the activity.
        val adapter = PayChannelAdapter(activity.applicationContext, data.list)
        lv!!.adapter = adapter

        tvPay!!.setOnClickListener {
            val type = adapter.type
            if (type == 0) {
                //请选择支付方式
                ToastUtil.show("请选择支付方式")
            } else {
                paySubmit(activity, config, type, listener)
            }
        }

        payDialog = dialog
    }

    /**
     * Not cancelable, so it stays until dismissPayProcessDialog runs from a channel callback or
     * from resume(). The text is chosen by type, with a generic message for any type other than 1
     * or 2.
     */
    fun showPayProcessDialog(
        activity: ComponentActivity,
        config: PayConfig,
        type: Int) {
        if (payProcessDialog != null) {
            if (payProcessDialog!!.isShowing) {
                payProcessDialog!!.dismiss()
            }
        }
        val dialog = AlertDialog.Builder(activity, R.style.a)
            .setView(R.layout.b)
            .setCancelable(false)
            .show()

        val tvProduct = dialog.findViewById<TextView>(R.id.e)
        tvProduct!!.text = config.product

        val tvMoney = dialog.findViewById<TextView>(R.id.d)
        tvMoney!!.text = "${config.money}元"

        val tvPayProcess = dialog.findViewById<TextView>(R.id.f)
        tvPayProcess!!.text = "正在打开支付"
        if (type == 1) {
            tvPayProcess.text = "正在打开支付宝支付"
        } else if (type == 2) {
            tvPayProcess.text = "正在打开微信支付"
        }

        payProcessDialog = dialog
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; the field keeps its reference
     * either way.
     */
    fun dismissPayProcessDialog() {
        if (payProcessDialog != null) {
            if (payProcessDialog!!.isShowing) {
                payProcessDialog!!.dismiss()
            }
        }
    }

    /**
     * Reads config with !!, so pay() must have run. Showing this dialog also starts a polling
     * round, so each call starts its own round.
     */
    private fun showPayQueryDialog(activity: ComponentActivity) {
        if (payQueryDialog != null) {
            if (payQueryDialog!!.isShowing) {
                payQueryDialog!!.dismiss()
            }
        }
        val dialog = AlertDialog.Builder(activity, R.style.a)
            .setView(R.layout.pay_c)
            .setCancelable(false)
            .show()

        val tvProduct = dialog.findViewById<TextView>(R.id.i)
        tvProduct!!.text = config!!.product

        val tvMoney = dialog.findViewById<TextView>(R.id.h)
        tvMoney!!.text = "${config!!.money}元"

        val tvPayProcess = dialog.findViewById<TextView>(R.id.j)
        tvPayProcess!!.text = "订单已提交，正在查询中"

        payQueryDialog = dialog

        //查询订单信息
        queryPayInfo()
    }

    fun dismissPayQueryDialog() {
        if (payQueryDialog != null) {
            if (payQueryDialog!!.isShowing) {
                payQueryDialog!!.dismiss()
            }
        }
    }

    /**
     * Only CODE_HTTP_SUC counts as success and hides the error row; every other code shows msg in
     * that row. The OK button dismisses payResultDialog, which by the time it is tapped is this
     * dialog, since the field is set at the end.
     */
    fun showPayResultDialog(activity: ComponentActivity, config: PayConfig, code: Int, msg: String) {
        if (payResultDialog != null) {
            if (payResultDialog!!.isShowing) {
                payResultDialog!!.dismiss()
            }
        }
        val dialog = AlertDialog.Builder(activity, R.style.a)
            .setView(R.layout.pay_d)
            .setCancelable(false)
            .show()

        val llPayResultError = dialog.findViewById<LinearLayout>(R.id.o)
        val tvPayResultErrorMsg = dialog.findViewById<TextView>(R.id.p)
        val tvPayResult = dialog.findViewById<TextView>(R.id.q)

        if (code == Constant.CODE_HTTP_SUC) {
            tvPayResult!!.text = "支付成功！"
            llPayResultError!!.visibility = View.GONE
        } else {
            tvPayResult!!.text = "支付失败！"
            tvPayResultErrorMsg!!.text = "${msg}"
            llPayResultError!!.visibility = View.VISIBLE
        }

        val tvPayResultOrderNo = dialog.findViewById<TextView>(R.id.m)
        tvPayResultOrderNo!!.text = config.orderNo

        val tvPayResultProduct = dialog.findViewById<TextView>(R.id.n)
        tvPayResultProduct!!.text = config.product

        val tvPayResultMoney = dialog.findViewById<TextView>(R.id.l)
        tvPayResultMoney!!.text = "${config.money}元"

        val tvPayResultOk = dialog.findViewById<TextView>(R.id.k)
        tvPayResultOk!!.setOnClickListener {
            payResultDialog!!.dismiss()
        }
        payResultDialog = dialog
    }

    /**
     * Always dismisses the process dialog. A query round starts only when the WeChat branch of
     * paySubmit set submit and a tradeNo was stored.
     */
    fun resume() {
        //消失支付中弹窗
        dismissPayProcessDialog()
        //显示查询弹窗
        if (submit && !TextUtils.isEmpty(tradeNo)) {
            // Cleared as polling starts, so a resume while this order is polled starts no second
            // round.
            submit = false
            showPayQueryDialog(activity!!)
        }
    }

    /**
     * Called when [activity] is destroyed: if it holds the current payment, its queued polling is
     * stopped and the activity, its dialogs and listener are no longer kept.
     */
    fun release(activity: ComponentActivity) {
        // Identity check: a release from any other activity, such as an older one destroyed after
        // pay() was called with a newer one, leaves the current payment untouched.
        if (PayManager.activity !== activity) return
        // Removes the queued run so that no later run reads the cleared fields. A query already in
        // flight then delivers nothing, since its callbacks require a non-null activity.
        handler.removeCallbacks(runnable)
        submit = false
        PayManager.activity = null
        config = null
        listener = null
        // The dialogs are dropped here without calling dismiss.
        payDialog = null
        payProcessDialog = null
        payQueryDialog = null
        payResultDialog = null
    }

}
