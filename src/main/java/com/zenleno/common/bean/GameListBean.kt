/*
 * Wraps a code, message and GameListData; an unset code defaults to 1000, message and data to
 * null.
 */
package com.zenleno.common.bean

data class GameListBean(
    val code: Int = 1000,
    val msg: String?   = null,
    val data: GameListData? = null
)
