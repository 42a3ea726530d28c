/*
 * Response wrapper with nullable code, message and AuthOkData payload, all null by default.
 */
package com.zenleno.common.bean

data class AuthOkBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: AuthOkData? = null
)
