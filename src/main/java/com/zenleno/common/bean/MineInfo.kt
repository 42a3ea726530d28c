/*
 * A titled, mutable group of ItemInfo entries, empty by default.
 */
package com.zenleno.common.bean

data class MineInfo(
    var title: String = "",
    var list: MutableList<ItemInfo> = ArrayList()
)
