/*
 * Discovery payload holding a MoreGameData list and an ItemInfo quick list, both empty by default.
 */
package com.zenleno.common.bean

data class FindData(
    val list: List<MoreGameData> = ArrayList(),
    val quickList: List<ItemInfo> = ArrayList()
)
