package com.zenleno.common.bean

/**
 * A later page comes in a copy with a new list, so the list the screen reads is not changed while
 * it reads it; page starts at 1.
 */
data class GameData(
    val list: MutableList<GameInfo> = ArrayList(),
    var more: Int = 0,
    var loading: Int = 0,
    var page: Int = 1,
    var tip: String = ""

)
