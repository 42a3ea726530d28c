/*
 * Starts a WeChat app payment by opening AwakePayActivity, then passing the seven wxPayInfo fields
 * from PayData to WxManager.pay.
 */
package com.zenleno.pay.channel

import android.content.Intent
import androidx.activity.ComponentActivity
import com.zenleno.pay.OnPayListener
import com.zenleno.pay.activity.AwakePayActivity
import com.zenleno.pay.bean.PayData
import com.zenleno.wx.WxManager

class WxAppPay : IPay {
    override fun pay(activity: ComponentActivity, data: PayData, listener: OnPayListener) {
        val intent = Intent(activity, AwakePayActivity::class.java)
        intent.putExtra("url", "")
        activity.startActivity(intent)
        // wxPayInfo is nullable in PayData and each read asserts non-null, so a PayData without it
        // throws NullPointerException here, after AwakePayActivity was already started.
        val appId = data.wxPayInfo!!.appId
        val partnerId = data.wxPayInfo!!.partnerId
        val prepayId = data.wxPayInfo!!.prepayId
        val packageValue = data.wxPayInfo!!.packageValue
        val nonceStr = data.wxPayInfo!!.nonceStr
        val timeStamp = data.wxPayInfo!!.timeStamp
        val sign = data.wxPayInfo!!.sign
        WxManager.pay(
            appId,
            partnerId,
            prepayId,
            packageValue,
            nonceStr,
            timeStamp,
            sign
        )
    }

}
