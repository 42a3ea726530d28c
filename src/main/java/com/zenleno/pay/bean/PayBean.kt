package com.zenleno.pay.bean

/**
 * @Description 支付返回实体
 */
data class PayBean(val code: Int = 1000, val msg: String? = null, val data: PayData? = null)
