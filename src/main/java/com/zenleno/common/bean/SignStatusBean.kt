/*
 * Groups an optional integer code, message and SignStatusData payload, each defaulting to null
 * when absent.
 */
package com.zenleno.common.bean

data class SignStatusBean (
    val code: Int? = null,
    val msg: String? = null,
    val data: SignStatusData? = null
)
