/*
 * Groups a sign-in payload: daily SignStatusInfo entries, banner and task ItemInfo lists, and
 * integer counters that default to zero.
 */
package com.zenleno.common.bean

data class SignStatusData(
    var list: MutableList<SignStatusInfo> = mutableListOf(),
    var bannerList: MutableList<ItemInfo> = mutableListOf(),
    var taskList: MutableList<ItemInfo> = mutableListOf(),
    val num: Int = 0, //今日红包
    var status: Int = 0, //今日签到状态
    val k: Int = 0, //明日可换算积分
    val kTomorrow: Int = 0, //明日可领取点数
    val index: Int = 0,
)
