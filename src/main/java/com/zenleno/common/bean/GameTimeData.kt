/*
 * Mutable interval and gtid; defaults let it be built without arguments.
 */
package com.zenleno.common.bean

data class GameTimeData(
    var interval: Int = 0,
    var gtid: String = "0",
)
