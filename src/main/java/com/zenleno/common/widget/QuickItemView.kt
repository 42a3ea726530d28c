/*
 * Draws one tappable quick-access entry: a 48 dp image loaded from the item's img value, above a
 * single-line centered title, inside a column with 10 dp rounded corners. A tap anywhere in the
 * column passes the same ItemInfo back through onQuickListener. The image request keeps memory and
 * disk caching on, and a successful load stores its memory cache key in a local variable.
 */
package com.zenleno.common.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.base.shape.G3Shape
import com.zenleno.common.bean.ItemInfo

@Composable
fun QuickItemView(
    itemInfo: ItemInfo,
    onQuickListener: (ItemInfo) -> Unit,
    modifier: Modifier = Modifier
) {
    // The column is clipped before clickable so the press ripple is drawn inside the rounded
    // corners.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .clip(RoundedCornerShape(10.dp))
            .clickable { onQuickListener(itemInfo) },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Holds the memory cache key of the last successfully loaded image
        var placeholder: MemoryCache.Key? = null
        // The disk cache key is the img value itself, so two items with equal img share one disk
        // entry. The same resource is shown while loading, on error and when img is null.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(itemInfo.img).crossfade(true)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(itemInfo.img)
                .placeholder(R.mipmap.S).error(R.mipmap.S).fallback(R.mipmap.S).build(),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 10.dp)
                .size(48.dp)
                .graphicsLayer {
                    // Offscreen compositing draws the image and its crossfade into a separate
                    // layer, which is then clipped to G3Shape as a whole.
                    clip = true
                    shape = G3Shape()
                    compositingStrategy =
                        CompositingStrategy.Offscreen
                },
            onSuccess = { placeholder = it.result.memoryCacheKey },
            contentScale = ContentScale.Crop
        )

        // The title has a fixed 66 dp width and one line, so a longer title is cut at that width.
        // The baseline padding sets 20 dp from the top to the baseline and 8 dp below it, plus 2
        // dp more at the bottom.
        Text(
            text = itemInfo.title, modifier = Modifier
                .padding(bottom = 2.dp)
                .paddingFromBaseline(top = 20.dp, bottom = 8.dp)
                .width(66.dp),
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium
        )


    }
}
