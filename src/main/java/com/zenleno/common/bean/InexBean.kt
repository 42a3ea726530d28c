/*
 * Holds a nullable code, message and InexData payload, each defaulting to null.
 */
package com.zenleno.common.bean

data class InexBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: InexData? = null
)
