/*
 * Wraps a code, message and GameTimeData payload; every field may be null.
 */
package com.zenleno.common.bean

data class GameTimeBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: GameTimeData? = null
)
