/*
 * Read-only record of one game; only path may be null, and small may be left out by callers.
 */
package com.zenleno.common.bean

data class GameInfo(
    val type: Int,
    val gid: Int,
    val name: String,
    val packageName: String,
    val icon: String,
    val issue: String,
    val tags: List<TagInfo>,
    val urlVideo: String,
    val urlCover: String,
    val path: String?,
    val small: String = ""
)
