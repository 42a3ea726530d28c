/*
 * Pairs an Int code and a message with nullable WithdrawDrawData, all defaulted.
 */
package com.zenleno.common.bean

data class WithdrawDrawBean(
    val code: Int = 0,
    val msg: String = "",
    val data: WithdrawDrawData? = null
)
