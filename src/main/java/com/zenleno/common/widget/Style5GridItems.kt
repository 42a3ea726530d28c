package com.zenleno.common.widget

import androidx.compose.foundation.lazy.grid.LazyGridScope

import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.MoreGameData

import kotlin.jvm.internal.Ref

private class Style5GridItems(
    private val size: Ref.IntRef,
    private val info: MoreGameData,
    private val listener: (GameInfo) -> Unit
) :
    (LazyGridScope) -> Unit {
    override fun invoke(lazyVerticalGrid: LazyGridScope) {
        // Caps the grid at 8 and writes the cap back to the shared ref; info.list needs at least
        // that many entries.
        if (size.element > 8) {
            size.element = 8
        }
        lazyVerticalGrid.items(size.element) { index ->
            GameItem(info.list[index], listener)
        }

    }

}
