/*
 * Holds seventeen required, read-only values for one game, with no defaults; as a data class,
 * equality and copy() cover every field.
 */
package com.zenleno.common.bean

data class GamePlayData(
    val gid: Int,
    val type: Int,
    val urlApk: String,
    val packageName: String,
    val wxAppId: String,
    val wxMpId: String,
    val wxPath: String,
    val resource: String,
    val mark: String,
    val wrapMark: String,
    val path: String,
    val url: String,
    val orientation: Int,
    val vCode: Int,
    val pwd: String,
    val preInitProfit: Int,
    val antiTip: String
)
