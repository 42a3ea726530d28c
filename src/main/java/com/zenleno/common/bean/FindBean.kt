package com.zenleno.common.bean

/**
 * 发现页->更多接口，返回的json
 */
data class FindBean(
    val code: Int = 1000,
    val msg: String? = null,
    val data: FindData? = null
)
