/*
 * Unlike WithdrawDrawBean, every field here is nullable and defaults to null.
 */
package com.zenleno.common.bean

data class WithdrawStatusBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: WithdrawStatusData? = null
)
