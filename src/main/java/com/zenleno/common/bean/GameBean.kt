package com.zenleno.common.bean

/**
 * 游戏列表json
 */
data class GameBean(
    val code: Int = 1000,
    val msg: String? = null,
    val data: GameData? = null
)
