/*
 * Renders the screenshots section of a game detail list as one lazy-list item. It draws a divider
 * and a title, then a horizontal row of images from data.imgs when that list has entries. Each
 * image gets a fixed tile size chosen by data.orientation and is loaded through Coil from its own
 * string. Clicking an image hands the data, that image string and the activity to
 * GameImageClickAction.
 */
package com.zenleno.game.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.common.activity.BaseActivity

// 图片列表项
internal class GameDetailImagesItem(private val data: GameDetailData, private val activity: BaseActivity?) {

    /**
     * Declared as a LazyItemScope extension, so callers invoke it inside an item block of an
     * enclosing lazy list. Children are emitted in order: divider, title, then the optional row.
     */
    @Composable
    fun LazyItemScope.ItemContent() {
        // A 10dp-tall full-width bar that separates this section from the content above it.
        Divider(
            modifier = Modifier
                .height(10.dp)
                .fillMaxWidth(),
            color = colorResource(R.color.b)
        )
        Text(
            stringResource(R.string.A),
            modifier = Modifier.padding(10.dp, 10.dp, 10.dp),
            fontSize = 16.sp,
            color = colorResource(R.color.m)
        )
        // With an empty image list, only the divider and title are shown, and no row is composed.
        if (data.imgs.isNotEmpty()) {
            // Besides the images, the row holds one 1dp item at the start and one at the end.
            LazyRow(modifier = Modifier.padding(top = 10.dp), content = {
                item {
                    Box(modifier = Modifier.size(1.dp))
                }
                items(items = data.imgs) {
                    // Each image sits in a Column padded by 5dp on every side, so neighbouring
                    // tiles end up 10dp apart.
                    Column(
                        modifier = Modifier.padding(5.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // Orientation 1 gives a 266x150 tile, wider than tall. Any other value,
                        // including 0, gives a 151x270 tile, taller than wide.
                        val height = (if (data.orientation == 1) 150 else 270)
                        val width = (if (data.orientation == 1) 266 else 151)

                        // Runs for every image each time that image's content is composed.
                        LogUtil.i("game", "orientation:${data.orientation},height:$height,width:$width")

                        var memoryCacheKey: MemoryCache.Key? = null

                        // The memory cache is off and the disk cache is on, keyed by the image
                        // string, so the same string reuses one disk entry. A single drawable
                        // serves as placeholder, error and fallback image. Crop fills the fixed
                        // tile, which is clipped to 10dp corners.
                        AsyncImage(
                            modifier = Modifier
                                .width(width.dp)
                                .height(height.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .clickable(onClick = GameImageClickAction(data, it, activity!!)),
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(it)
                                .crossfade(true)
                                .memoryCachePolicy(CachePolicy.DISABLED)
                                .diskCachePolicy(CachePolicy.ENABLED)
                                .diskCacheKey(it)
                                .placeholder(R.mipmap.U)
                                .error(R.mipmap.U)
                                .fallback(R.mipmap.U).build(),
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            onState = { state ->
                                if (state is AsyncImagePainter.State.Success) {
                                    memoryCacheKey = state.result.memoryCacheKey
                                }
                            }
                        )
                    }
                }
                item {
                    Spacer(modifier = Modifier.size(1.dp))
                }
            })
        }
    }
}
