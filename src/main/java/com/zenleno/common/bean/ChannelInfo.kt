/*
 * Holds a channel's type, title and icon. The plain status field is not observable, while
 * changeStatus reads and writes a Compose MutableIntState, so composables that read it recompose
 * when it changes. The two start equal but are never synced.
 */
package com.zenleno.common.bean

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

class ChannelInfo(
    val type: Int = 0,             //资金渠道类型
    val title: String = "",     //现实的文字
    val icon: String = "",      //图标
    status: Int = 0        //状态
) {

    var status: Int = status

    // 可观察的状态，初始值为 status
    private val changeStatusState: MutableIntState = mutableIntStateOf(status)
    var changeStatus: Int
        get() {
            return changeStatusState.intValue
        }
        set(value) {
            changeStatusState.intValue = value
        }
}
