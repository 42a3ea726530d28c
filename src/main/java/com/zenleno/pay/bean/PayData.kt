package com.zenleno.pay.bean

/**
 * @Description 支付请求所需参数
 */
data class PayData(
    val payInfo: String,
    val wxPayInfo: PayWxInfo?,
    val tradeNo: String // 支付单号
)
