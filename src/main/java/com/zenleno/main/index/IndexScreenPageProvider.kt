/*
 * Gives the pager's current page, read from the state on each call.
 */
package com.zenleno.main.index

import androidx.compose.foundation.pager.PagerState

private class IndexScreenPageProvider(
    private val pagerState: PagerState,
) : () -> Int {
    override fun invoke(): Int =
        pagerState.currentPage
}
