/*
 * Adds at most one grid cell: the game at index in info.list, and only when index is below count
 * capped at 8.
 */
package com.zenleno.common.widget

import androidx.compose.foundation.lazy.grid.LazyGridScope

import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.MoreGameData

internal fun LazyGridScope.Style5GameItemGridContent(
    count: Int,
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    index: Int
) {
    var size = count
    // Caps the grid at 8; cells past the cap add nothing.
    if (size > 8) {
        size = 8
    }
    // For count = 12 and index = 9, size becomes 8 and nothing is added. info.list must hold more
    // than index entries, or the lookup throws.
    if (index < size) {
        item {
            GameItem(info.list[index], listener)
        }
    }
}
