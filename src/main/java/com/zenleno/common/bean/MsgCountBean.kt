package com.zenleno.common.bean

/**
 * 消息总数
 * */
data class MsgCountBean(
    val code: Int = 1000,
    val msg: String? = null,
    val data: MsgCountData
)
