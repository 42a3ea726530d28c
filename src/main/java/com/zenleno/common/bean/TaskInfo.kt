package com.zenleno.common.bean

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

class TaskInfo(
    val id: Int = 0, //任务ID
    val name: String = "", //任务名称
    val content: String = "", //任务描述
    val icon: String = "", //图标
    val k: Int = 0, //任务完成可领点数
    var status: Int = 1 //任务状态 1进行中/已完成 ，2已领取,3去邀请
) {
    /**
     * Seeded from status only at construction; writes here recompose readers but leave status
     * unchanged.
     */
    var changeStatus by mutableIntStateOf(status) //任务状态 1进行中/已完成 ，2已领取,3去邀请
}
