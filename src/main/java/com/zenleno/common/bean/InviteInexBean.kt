/*
 * Wraps an InviteInexData response; every field defaults to null.
 */
package com.zenleno.common.bean

data class InviteInexBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: InviteInexData? = null
)
