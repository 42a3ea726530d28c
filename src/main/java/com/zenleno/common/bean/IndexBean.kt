/*
 * Holds a nullable code, message and IndexData payload, each defaulting to null.
 */
package com.zenleno.common.bean

data class IndexBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: IndexData? = null
)
