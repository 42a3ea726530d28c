/*
 * Groups mutable ChannelInfo, LevelInfo and QaInfo lists, each defaulting to a new empty list per
 * instance.
 */
package com.zenleno.common.bean

data class WithdrawStatusData(
    var channelList: MutableList<ChannelInfo> = mutableListOf(),
    var levelList: MutableList<LevelInfo> = mutableListOf(),
    var qaList: MutableList<QaInfo> = mutableListOf()
)
