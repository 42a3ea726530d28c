/*
 * Draws one list row by passing the shared scrolling flag, the row index, the item's changePlay
 * value and the item into MoreGameItemView, forwarding game, tag and whole-item clicks to the
 * caller.
 */
package com.zenleno.main.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.widget.MoreGameItemView

/**
 * 列表项内容：按索引绘制MoreGameItemView
 */
@Composable
internal fun LazyItemScope.showListItem(
    index: Int,
    item: MoreGameData,
    isScrolling: MutableState<Boolean>,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    listListener: (MoreGameData) -> Unit,
) {
    val realItem = item
    // The game and item click wrappers are remembered per listener, so recompositions reuse one
    // lambda until that listener changes; tagListener is passed straight through.
    MoreGameItemView(
        isScrolling,
        index,
        realItem.changePlay,
        realItem,
        remember(listener) {
            { view: GameInfo ->
                listener(view)
            }
        },
        tagListener,
        remember(listListener) {
            { moreGameData: MoreGameData ->
                listListener(moreGameData)
            }
        }
    )
}
