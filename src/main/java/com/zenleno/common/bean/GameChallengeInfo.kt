package com.zenleno.common.bean

/**
 * 每日挑战数据
 */
class GameChallengeInfo(
    val id: Int = 0,           //游戏id
    val gid: Int = 0,          //任务id
    val icon: String = "",     //游戏图标
    val name: String = "",     //游戏名称
    val title: String = "",     //游戏标题
    val k: Int = 0,                 //币数
    val timeEnd: String = "",
)
