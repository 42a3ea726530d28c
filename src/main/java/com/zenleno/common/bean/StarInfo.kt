package com.zenleno.common.bean

/**
 * 撩星星
 */
data class StarInfo(
    val nickname: String, //用户名
    val head: String, //头像
    val uid: Int, //用户id
)
