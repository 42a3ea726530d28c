/*
 * Holds read-only k, type and status integers plus a timeCreate string.
 */
package com.zenleno.common.bean

data class WithdrawInfo(
    val k: Int = 0,
    val type: Int = 0,
    val status: Int = 0,
    val timeCreate: String = ""
)
