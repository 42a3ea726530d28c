/*
 * Jumps the list to its first item at offset 0, without animation.
 */
package com.zenleno.main.index

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollListToTop(listState: LazyListState) {
    listState.scrollToItem(0, 0)
}
