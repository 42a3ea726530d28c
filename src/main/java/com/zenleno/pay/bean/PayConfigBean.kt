package com.zenleno.pay.bean

/**
 * @Description 支付配置
 */
data class PayConfigBean(val code: Int, val msg: String? = null, val data: PayConfigData? = null)
