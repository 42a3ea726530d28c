/*
 * Shows a horizontal, swipeable image carousel with a row of page indicators over its top-right
 * corner. CarouselListView hosts a HorizontalPager whose pages each render a CarouselItem, which
 * loads the item's image through Coil and reports taps through onSkip. The caller owns the
 * PagerState, so the indicators and any page-change listener read the same current page. While a
 * page is dragged, pages farther from the current one fade and shrink. CarouselListPreview wires
 * two sample items to a pager state and logs each page change.
 */
package com.zenleno.common.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.memory.MemoryCache
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.common.bean.ItemInfo
import kotlin.math.absoluteValue

/**
 * Renders one carousel page as a rounded card holding the item's image; tapping anywhere on the
 * image passes the same ItemInfo back through onSkip.
 */
@Composable
fun CarouselItem(
    itemInfo: ItemInfo,
    modifier: Modifier = Modifier,
    onSkip: (ItemInfo) -> Unit
) {
    var placeholder: MemoryCache.Key? = null
    Card(
        modifier = modifier.clip(RoundedCornerShape(10.dp)),
    ) {
        // The disk cache is keyed on the image URL and memory caching is off, so each new
        // composition reloads from disk or network. The same drawable serves as placeholder, error
        // and null-data fallback.
        val request = ImageRequest.Builder(LocalContext.current)
            .data(itemInfo.img)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.DISABLED).diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(itemInfo.img)
            .placeholder(R.mipmap.T)
            .error(R.mipmap.T)
            .fallback(R.mipmap.T)
            .build()
        // Crop scales the image to cover the whole card, cutting off whatever overflows the card's
        // aspect ratio.
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10.dp))
                .clickable {
                    onSkip(itemInfo)
                },
            contentScale = ContentScale.Crop,
            placeholder = painterResource(id = R.mipmap.T),
            onSuccess = { result ->
                placeholder = result.result.memoryCacheKey
            })
    }

}

@Composable
fun CarouselListPreview() {
    // The two sample items are identical, which is enough to exercise swiping and both indicator
    // shapes.
    val items = mutableListOf<ItemInfo>(
        ItemInfo(
            "",
            "",
            "https://images.example/upload/item/img/170752505451879.png",
            1,
            "",
            1,
            0L,
            ""
        ),
        ItemInfo(
            "",
            "",
            "https://images.example/upload/item/img/170752505451879.png",
            1,
            "",
            1,
            0L,
            ""
        )
    )
    val pagerState = rememberPagerState(pageCount = { items.size })
    // Keyed on pagerState, so collection restarts only if the state object changes; snapshotFlow
    // emits only when currentPage actually changes.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            LogUtil.i("", "page change to $page")
        }
    }

    CarouselListView(
        list = items,
        pagerState = pagerState,
        onSkip = {},
        modifier = Modifier
    )
}
/**
 * Pages index list directly, so the pageCount given to pagerState must not exceed list.size.
 */
@Composable
fun CarouselListView(
    list: List<ItemInfo>,
    pagerState: PagerState,
    onSkip: (ItemInfo) -> Unit,
    modifier: Modifier
) {
    // A single fling may travel up to ten pages before snapping to one.
    val fling = PagerDefaults.flingBehavior(
        state = pagerState, pagerSnapDistance = PagerSnapDistance.atMost(10)
    )
    // The Box only stacks the indicator row over the pager; the caller's modifier is applied to
    // the pager, not to this Box.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Width-to-height ratio of about 5:3, so a 300dp-wide pager is 180dp tall.
        val aspectRatio = 1.6666666f
        HorizontalPager(
            state = pagerState,
            modifier = modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio),
            contentPadding = PaddingValues(10.dp, 0.dp),
            flingBehavior = fling
        ) { page ->
            val item = list[page]
                CarouselItem(modifier = Modifier
                    .graphicsLayer {
                        // Fade and shrink pages as they move away from the current one
                        val pageOffset =
                            (pagerState.currentPage - page + pagerState.currentPageOffsetFraction).absoluteValue
                        // Alpha falls linearly with distance from the current page: offset 0 gives
                        // 1, offset 0.5 gives lerp(0.5, 1, 0.5) = 0.75, and offset 1 or more gives
                        // 0.5.
                        val transformation = lerp(
                            start = 0.5f,
                            stop = 1f,
                            fraction = 1f - pageOffset.coerceIn(0f, 1f),
                        )
                        alpha = transformation
                        // Scaling is capped at 5%: offset 0.02 gives 0.98, and any offset of 0.05
                        // or more gives 0.95.
                        scaleY = 1f - pageOffset.coerceIn(0f, 0.05f)
                        scaleX = 1f - pageOffset.coerceIn(0f, 0.05f)
                    }
                    .aspectRatio(aspectRatio), itemInfo = item
                , onSkip = onSkip)
        }
        // Full width with End arrangement pushes the dots to the right edge, 20dp in from the end
        // and 13dp down from the top.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .align(Alignment.TopEnd)
                .padding(top = 13.dp, end = 20.dp)
            ,
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Draws one white marker per page: an 8x4dp rounded bar for the current page and a 4dp
            // circle for every other page.
            repeat(pagerState.pageCount) {
                Box(
                    modifier =
                    (
                            if (pagerState.currentPage == it) Modifier
                                .padding(2.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(Color.White)
                                .size(width = 8.dp, height = 4.dp)
                            else Modifier
                                .padding(2.dp)
                                .clip(CircleShape)
                                .background(Color.White)
                                .size(4.dp)
                            ),
                )
            }
        }
    }
}

/**
 * Linear interpolation with no clamping: fraction 0 returns start and 1 returns stop, so callers
 * clamp fraction themselves, as the page transform does.
 */
fun lerp(start: Float, stop: Float, fraction: Float): Float = start + fraction * (stop - start)
