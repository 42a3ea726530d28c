/*
 * Fills a lazy list scope with a 12dp sticky spacer followed by one TrackItem per GameInfo, and
 * each item forwards clicks to the given listener.
 */
package com.zenleno.main.index

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenleno.common.bean.GameInfo

class TrackListLazyRowContent(
    private val list: List<GameInfo>,
    private val onTrackListener: (GameInfo) -> Unit,
) : (LazyListScope) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyListScope: LazyListScope) {
        // Being the only sticky header, the spacer stays pinned at the leading edge while items
        // scroll.
        lazyListScope.stickyHeader { Spacer(modifier = Modifier.width(12.dp)) }
        lazyListScope.items(
            count = list.size,
            // Items are keyed by their game id
            key = object : Function1<Int, Any> {
                // Keys must be unique, so two entries sharing a gid make the lazy list fail.
                override fun invoke(index: Int): Any {
                    return list[index].gid
                }
            },
            contentType = object : Function1<Int, Nothing?> {
                // A null type puts every item in one reuse pool.
                override fun invoke(it: Int): Nothing? {
                    return null
                }
            },
        ) {
            TrackItem(list[it], onTrackListener)
        }
    }
}
