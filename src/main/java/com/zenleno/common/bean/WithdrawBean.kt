/*
 * Nullable status code, message and WithdrawData, each defaulting to null.
 */
package com.zenleno.common.bean

data class WithdrawBean(
        val code: Int? = null,
        val msg: String? = null,
        val data: WithdrawData? = null
)
