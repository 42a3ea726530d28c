/*
 * Renders the banner row of the index list as a full-width box anchored top-start. It holds a
 * carousel of banners and, when there are tips, a vertical text carousel of tips.
 */
package com.zenleno.main.index

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.zenleno.common.bean.IndexData
import com.zenleno.common.bean.ItemInfo

class ShowListBannerItem(
    private val modifier: Modifier,
    private val data: IndexData,
    private val pagerState: PagerState,
    private val onSkipListener: (ItemInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            val bannerList = data.bannerList
            // An empty bannerList draws nothing inside the box, not even tips. The tip carousel is
            // reached only when there is at least one banner.
            if (bannerList.isNotEmpty()) {
                // Gets a fresh Modifier, so whatever the caller set on modifier applies only to
                // the surrounding Box.
                CarouselList(list = bannerList, pagerState = pagerState, onSkip = onSkipListener, modifier = Modifier)

                val tipList = data.tipList
                if (tipList.isNotEmpty()) {
                    // Box stacks its children, so this is drawn over the banner carousel in the
                    // same box.
                    VerticalTextCarousel(texts = tipList)
                }
            }
        }
    }
}
