package com.zenleno.common.bean

/**
 * The list reference never changes, so items are added or cleared in place; page starts at 1.
 */
data class GameData(
    val list: MutableList<GameInfo> = ArrayList(),
    var more: Int = 0,
    var loading: Int = 0,
    var page: Int = 1,
    var tip: String = ""

)
