package com.zenleno.common.bean

/*
 * 数据类
 * */
data class MsgBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: MsgData
)
