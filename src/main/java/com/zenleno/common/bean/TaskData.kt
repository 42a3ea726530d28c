/*
 * Bundles task entries, banner items and a tip, all empty by default.
 */
package com.zenleno.common.bean

data class TaskData(
    val list: MutableList<TaskInfo> = mutableListOf(),
    val bannerList: MutableList<ItemInfo> = mutableListOf(),
    val tip: String = "",
)
