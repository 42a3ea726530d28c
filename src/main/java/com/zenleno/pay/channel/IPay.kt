/*
 * Contract each payment channel implements: start a payment from an activity and report through a
 * listener.
 */
package com.zenleno.pay.channel

import androidx.activity.ComponentActivity
import com.zenleno.pay.OnPayListener
import com.zenleno.pay.bean.PayData

/**
 * @Description 支付接口
 */
interface IPay {
    fun pay(activity: ComponentActivity, data: PayData, listener: OnPayListener)
}
