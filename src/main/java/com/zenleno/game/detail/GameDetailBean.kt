/*
 * Models a response with optional code and message; data is non-null and defaults to an empty
 * GameDetailData.
 */
package com.zenleno.game.detail

data class GameDetailBean(
    val code : Int? = null,
    val msg : String? = null,
    val data : GameDetailData = GameDetailData(),
)
