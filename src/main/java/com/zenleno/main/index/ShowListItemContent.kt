package com.zenleno.main.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.widget.MoreGameItemView

/**
 * 列表项内容：按索引绘制MoreGameItemView
 */
internal fun ShowListItemContent(
    items: List<Any>,
    isScrolling: MutableState<Boolean>,
    listener: (Any?) -> Unit,
    tagListener: (Any?) -> Unit,
    listListener: (Any?) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val realItem = item as MoreGameData
    MoreGameItemView(
        isScrolling,
        index,
        realItem.changePlay,
        realItem,
        remember(listener) {
            { view: Any? ->
                listener(view)
            }
        },
        tagListener,
        remember(listListener) {
            { moreGameData: Any? ->
                listListener(moreGameData)
            }
        }
    )
}
