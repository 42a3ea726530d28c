package com.zenleno.profit

/**
 * 收益配置
 *
 * @property type Int 收益类型
 * @property gid Int 当前收益广告的组ID
 */
data class ConfigProfit(
    val type: Int,
    val gid: Int
)
