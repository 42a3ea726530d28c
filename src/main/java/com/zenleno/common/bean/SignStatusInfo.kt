/*
 * Holds one day's sign-in entry and mirrors its status into observable Compose state.
 */
package com.zenleno.common.bean

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

class SignStatusInfo(
    var status: Int = 0, //状态：1签到，0未签到，2补签
    val time: String = "", //时间
    val k: Int = 0, //可领取点数
    val num: Int = 0 //领取状态
) {
    /**
     * Copied from status once at construction, so later writes to either field leave the other
     * unchanged.
     */
    var changeStatus by mutableIntStateOf(status) //状态：1签到，0未签到
}
