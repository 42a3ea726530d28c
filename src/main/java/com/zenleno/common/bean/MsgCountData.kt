/*
 * Holds four mutable message counters, each defaulting to zero.
 */
package com.zenleno.common.bean

data class MsgCountData(
    var countWithdraw: Int = 0,
    var countFeedback: Int = 0,
    var countReward: Int = 0,
    var countInvite: Int = 0
)
