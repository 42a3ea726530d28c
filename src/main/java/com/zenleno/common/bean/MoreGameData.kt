/*
 * Groups games, an ItemInfo and a play value that Compose can observe.
 */
package com.zenleno.common.bean

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

data class MoreGameData(
    var list: MutableList<GameInfo> = ArrayList(),
    var item: ItemInfo = ItemInfo(),
    var play: Int = 0
) {
    /**
     * Seeded once from play; equals ignores it, and copy reseeds it from play.
     */
    var changePlay by mutableIntStateOf(play)

}
