package com.zenleno.common.bean

/**
 * 悬赏任务标签
 */
data class TagInfo(
    val name: String, //标签名称
    val tid: Int, //标签id
)
