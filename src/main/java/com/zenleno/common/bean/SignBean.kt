/*
 * Groups an optional integer code, message and SignData payload, each defaulting to null when
 * absent.
 */
package com.zenleno.common.bean

data class SignBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: SignData? = null
)
