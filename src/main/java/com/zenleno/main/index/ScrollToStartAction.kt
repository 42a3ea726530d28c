/*
 * Animates the held lazy list back to item 0 when invoked; because that scroll suspends, each call
 * launches it in the supplied scope.
 */
package com.zenleno.main.index

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToStartAction(
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            listState.animateScrollToItem(0)
        }
    }
}
