/*
 * Fades and shrinks each carousel page by its distance from the pager's scroll position.
 */
package com.zenleno.main.index

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.abs

/** 轮播页切换时的透明度和缩放表现。 */
private class CarouselPageGraphicsLayer(
    private val pagerState: PagerState,
    private val page: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // Distance in pages, counting a partial swipe; e.g. current 2, fraction 0.3, page 3 gives
        // |2 - 3 + 0.3| = 0.7.
        val pageOffset = abs(
            pagerState.currentPage - page + pagerState.currentPageOffsetFraction
        )
        // Alpha is 1 on the current page and 0.5 a page or more away; an offset of 0.7 gives 0.65.
        graphicsLayer.alpha =
            lerp(0.5f, 1.0f, 1.0f - pageOffset.coerceIn(0.0f, 1.0f))
        // Scale shrinks by at most 5%, reached once the offset is 0.05.
        graphicsLayer.scaleY =
            1.0f - pageOffset.coerceIn(0.0f, 0.05f)
        graphicsLayer.scaleX =
            1.0f - pageOffset.coerceIn(0.0f, 0.05f)
    }
}
