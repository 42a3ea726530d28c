/*
 * Holds a nullable code, message and InitData payload, each defaulting to null.
 */
package com.zenleno.common.bean

data class InitBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: InitData? = null
)
