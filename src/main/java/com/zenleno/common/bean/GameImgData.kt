/*
 * Pairs a list of strings with a mutable Int position, current, into it.
 */
package com.zenleno.common.bean

data class GameImgData(
    var current: Int,
   var list: List<String>
)
