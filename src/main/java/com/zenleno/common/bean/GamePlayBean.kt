/*
 * Same shape as GameListBean, but code also defaults to null, so an unset code stays null.
 */
package com.zenleno.common.bean

data class GamePlayBean(
    val code: Int? = null,
    val msg: String?   = null,
    val data: GamePlayData? = null
)
