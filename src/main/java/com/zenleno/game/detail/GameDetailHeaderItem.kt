/*
 * Composes a game's detail header as one row: a 100dp square icon cropped to fill, then a
 * 100dp-tall box that layers an info row at the top, an optional issue line centred vertically and
 * an optional tag row at the bottom. All content comes from data, activity supplies the issue
 * line's string and goes with data to the info row content, and tagListener is handed only to the
 * tag row content.
 */
package com.zenleno.game.detail

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.base.transformation.G3Transformation
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.TagInfo

/**
 * dirty is not read here; the caller passes 0.
 */
internal class GameDetailHeaderItem(val data: GameDetailData, val activity: BaseActivity, val tagListener: (TagInfo) -> Unit, val dirty: Int) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // No end padding, so the row reaches the item's right edge.
        val rowModifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
        Row(modifier = rowModifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            var imageKey: MemoryCache.Key? = null
            val context = LocalContext.current
            // Memory caching is off and the disk entry is keyed by the icon URL itself, so
            // repeated loads of one URL share a single disk entry; one local image serves as
            // placeholder, error and null-data fallback.
            val request = ImageRequest.Builder(context).data(data.icon).crossfade(true).memoryCachePolicy(CachePolicy.DISABLED).diskCachePolicy(CachePolicy.ENABLED).diskCacheKey(data.icon).placeholder(R.mipmap.S).error(R.mipmap.S).fallback(R.mipmap.S).transformations(listOf(G3Transformation(data.icon))).build()
            val imageModifier = Modifier
                .width(100.dp)
                .height(100.dp)
            SubcomposeAsyncImage(model = request, contentDescription = null, modifier = imageModifier, onSuccess = {
                imageKey = it.result.memoryCacheKey
            }, contentScale = ContentScale.Crop)
            // Matching the icon's 100dp height lets the box's top, centre and bottom alignments
            // line up against the icon.
            val boxModifier = Modifier
                .padding(start = 10.dp)
                .height(100.dp)
            Box(modifier = boxModifier, contentAlignment = Alignment.TopStart) {
                LazyRow(modifier = Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically, content = GameDetailInfoRowContent(activity, data))
                // isEmpty is true for both null and "", so either hides the issue line.
                if (!TextUtils.isEmpty(data.issue)) {
                    // The resource string is prepended to the issue value.
                    Text(text = activity.getString(R.string.B) + data.issue, modifier = Modifier.align(Alignment.CenterStart), color = colorResource(R.color.l), fontSize = 12.sp)
                }
                // Tag row is only shown when the game has tags
                if (data.tags != null && data.tags.size > 0) {
                    // BottomStart plus 10dp bottom padding keeps the tags off the box's lower
                    // edge.
                    LazyRow(modifier = Modifier.align(Alignment.BottomStart).padding(bottom = 10.dp), content = GameDetailTagRowContent(data, tagListener))
                }
            }
        }
    }
}
