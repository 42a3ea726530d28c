package com.zenleno.common.widget

import androidx.compose.foundation.lazy.grid.LazyGridScope

import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.MoreGameData

import kotlin.jvm.internal.Ref

internal class Style3GameItemGrid(
    private val gridSize: Ref.IntRef,
    private val info: MoreGameData,
    private val listener: (GameInfo) -> Unit
) : Function1<LazyGridScope, Unit> {
    override fun invoke(lazyVerticalGrid: LazyGridScope) {
        // The count is read when this runs. Item i shows list[i + 1], so gridSize 4 reads list[1]
        // to list[4] and needs five entries.
        lazyVerticalGrid.items(
            count = gridSize.element
        ) { i ->
            // The grid starts at the second game; the first one has its own entry.
            GameItem(info.list[i + 1], listener)
        }
    }
}
