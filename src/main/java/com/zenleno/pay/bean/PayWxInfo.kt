package com.zenleno.pay.bean

/**
 * WeChat pay parameters of a submitted order; WxAppPay hands them to WxManager.pay unchanged.
 */
data class PayWxInfo(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timeStamp: String,
    val sign: String
)
