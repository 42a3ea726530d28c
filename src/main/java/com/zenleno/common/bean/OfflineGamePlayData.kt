package com.zenleno.common.bean

//离线GamePlay数据
data class OfflineGamePlayData(
    var list: MutableList<GamePlayBean> = ArrayList()
)
