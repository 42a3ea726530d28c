/*
 * Wraps an invite response; code, msg and data are all nullable.
 */
package com.zenleno.common.bean

data class InviteBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: InviteData? = null
)
