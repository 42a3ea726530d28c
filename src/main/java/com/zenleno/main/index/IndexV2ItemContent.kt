/*
 * Draws one tab of a lazy list of tabs as a 30dp-tall box. Tapping the box selects that tab and
 * moves the pager to the same index. The tab's text size, weight and colour, and its underline,
 * depend on three things: whether it is the selected tab, whether the nav bar is white, and
 * whether the first tab is selected. If the item has an image URL, the title is made transparent
 * and the image is drawn on top, loaded through Coil with memory and disk caching.
 */
package com.zenleno.main.index

import android.text.TextUtils
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.ItemInfo
import kotlinx.coroutines.launch

@Composable
internal fun IndexV2ItemContent(
    itemScope: LazyItemScope,
    index: Int,
    items: MutableList<ItemInfo>,
    currentIndex: MutableState<Int>,
    activity: BaseActivity,
    pagerState: PagerState,
    isWhiteNavBarState: State<Boolean>) {

    val context = LocalContext.current
    // index must be within items, or this lookup throws.
    val item = items[index]

    // The box wraps its width, so it is as wide as the wider of the padded title or the image,
    // since the transparent title still takes up space.
    Box(
        modifier = Modifier
            .height(30.dp)
            .wrapContentWidth()
            .clickable(
                indication = null,
                interactionSource = remember {
                    // remember keeps one interaction source across recompositions, and indication
                    // = null turns off the press ripple.
                    MutableInteractionSource()
                },
                onClick = {
                    currentIndex.value = index
                    activity.lifecycleScope.launch {
                        // The tab is already restyled because currentIndex changed first; this
                        // suspend call runs in the activity's lifecycle scope and jumps to the
                        // page without animation, using the tab index as the page number.
                        pagerState.scrollToPage(index)
                    }
                }
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The title text is hidden when the tab shows an image instead
        val titleColor = if (!TextUtils.isEmpty(item.img)) {
            Color.Transparent
        } else {
            // White nav bar: the selected tab uses d and the others use m. Otherwise, if the first
            // tab is selected, every tab uses E; for example, with currentIndex 2, tab 2 uses d
            // and the rest use m.
            colorResource(if (isWhiteNavBarState.value) {
                if (index != currentIndex.value) R.color.m else R.color.d
            } else {
                if (currentIndex.value == 0) {
                    R.color.E
                } else {
                    if (index != currentIndex.value) R.color.m else R.color.d
                }
            })
        }
        Text(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(start = 10.dp, end = 10.dp),
            text = item.title,
            color = titleColor,
            fontSize = if (index == currentIndex.value) 17.sp else 15.sp,
            fontWeight = if (index == currentIndex.value) FontWeight.Medium else FontWeight.Normal,
        )
        // Only the selected tab draws the underline. It is white only when the nav bar is not
        // white and tab 0 is selected, and uses d in every other case.
        if (index == currentIndex.value) {
            val color = if (isWhiteNavBarState.value) {
                colorResource(R.color.d)
            } else {
                if (currentIndex.value == 0) {
                    Color.White
                } else {
                    colorResource(R.color.d)
                }
            }
            // A short rounded bar, 20dp wide and 5dp tall, set at the bottom centre of the tab box
            // with 2dp of bottom padding.
            Divider(
                modifier = Modifier
                    .height(5.dp)
                    .width(20.dp)
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 2.dp)
                    .clip(RoundedCornerShape(2.dp)),
                color = color
            )
        }
        if (!TextUtils.isEmpty(item.img)) {
            var memoryCacheKey: MemoryCache.Key? = null
            // The URL itself is the disk cache key, so every request for the same URL shares one
            // cached file. The request is rebuilt on each recomposition.
            val imageRequest = ImageRequest.Builder(context)
                .data(item.img)
                .crossfade(true)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(item.img)
                .build()
            // The image fills a 60x30dp area; ContentScale.Inside shrinks a larger image to fit
            // and never enlarges a smaller one.
            SubcomposeAsyncImage(
                model = imageRequest,
                modifier = Modifier
                    .height(30.dp)
                    .width(60.dp)
                ,
                contentScale = ContentScale.Inside,
                contentDescription = null,
                onSuccess  = {
                    memoryCacheKey = it.result.memoryCacheKey
                }
            )
        }
    }
}
