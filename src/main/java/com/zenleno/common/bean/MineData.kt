/*
 * Wraps a mutable list of titled MineInfo groups, empty by default.
 */
package com.zenleno.common.bean

data class MineData(
    var list: MutableList<MineInfo> = ArrayList()
)
