package com.zenleno.common.bean

/**
 * 认证info
 */
data class TipInfo(
    val tip: String
)
