/*
 * Holds one game's detail data, with a default for every constructor field. It also keeps two
 * Compose state integers, seeded from collectStatus and starStatus, so the UI can redraw when the
 * collect or like state changes.
 */
package com.zenleno.game.detail

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.ProfitWhiteInfo
import com.zenleno.common.bean.StarInfo
import com.zenleno.common.bean.TagInfo

/**
 * Every parameter has a default, so GameDetailData() with no arguments yields zeros, empty
 * strings, empty lists and a null profitWhiteInfo.
 */
data class GameDetailData(
    val gid: Int = 0,
    val type: Int = 0,
    val packageName: String = "",
    val recordNum: String = "",
    val clearCache: Int = 0,
    val name: String = "",
    val icon: String = "",
    val issue: String = "",
    val sketch: String = "",
    val orientation: Int = 0,
    val vName: String = "",
    val vCode: Int = 0,
    val timeUpdate: String = "",
    val size: String = "",
    val tags: List<TagInfo> = mutableListOf(),
    val imgs: List<String> = mutableListOf(),

    /**
     * 收藏状态
     */
    var collectStatus: Int = 0,

    var recommendlist: List<GameInfo> = mutableListOf(),

    /**
     * 点赞状态
     */
    var starStatus: Int = 0,
    var starList: ArrayList<StarInfo> = ArrayList(),
    var browseNum: Int = 0,
    var openNum: Int = 0,
    var path: String = "",

    /**
     * 挑战数量
     */
    var challengeCount: Int = 0,

    var profitWhiteInfo: ProfitWhiteInfo? = null,

    /**
     * 视频地址
     */
    var urlVideo: String = "",

    /**
     * 视频截图地址
     */
    var urlCover: String = ""
){
    /**
     * 不在构造函数中的附加数据 通常需要响应式更新
     */
    var changeCollectStatus by mutableIntStateOf(collectStatus)

    /**
     * Read starStatus only once, at construction, so later writes to starStatus leave it
     * unchanged. It sits in the class body, so equals, hashCode and copy ignore it, and copy()
     * seeds a fresh value from starStatus.
     */
    var changeStarStatus by mutableIntStateOf(starStatus)
}
