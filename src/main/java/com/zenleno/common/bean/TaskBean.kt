package com.zenleno.common.bean

/**
 * Every field defaults to null, so callers must null-check data.
 */
data class TaskBean(
    val code: Int? = null, //错误码
    val msg: String? = null, //提示
    val data: TaskData? = null, //数据
)
