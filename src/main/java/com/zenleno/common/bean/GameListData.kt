/*
 * Paging holder for a mutable MoreGameData list; page starts at 1, more and loading at 0.
 */
package com.zenleno.common.bean

data class GameListData(
    val list: MutableList<MoreGameData> = ArrayList(),
    var more: Int = 0,
    var loading: Int = 0,
    var page: Int = 1
)
