/*
 * Renders the image preview part of a game detail screen: a divider, a title and, when data.imgs
 * has entries, a horizontal lazy row of cropped, rounded images loaded with Coil. The image size
 * in each cell depends on data.orientation. Taps are handled by OpenGameImageAction, which gets
 * the data, the image URL and the activity. SaveMemoryCacheKeyAction is given a per-item key
 * holder as the success callback. NullView spacers sit at both ends of the row.
 */
package com.zenleno.game.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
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
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.common.activity.BaseActivity

import kotlin.jvm.internal.Ref

/**
 * 游戏详情图片区域。
 * 这里处理横向图片列表和图片点击。
 */
class GameDetailImageSection(
    private val data: GameDetailData,
    private val activity: BaseActivity
) {
    /**
     * Because this is an operator invoke, an instance is called like a composable function from
     * inside another composable. The divider and title are drawn even when there are no images.
     */
    @Composable
    operator fun invoke() {
        //分割线
        Divider(modifier = Modifier.height(10.dp).fillMaxWidth(), color = colorResource(R.color.a))
        //游戏预览
        Text(text = stringResource(R.string.x), modifier = Modifier.padding(10.dp, 10.dp, 10.dp, 0.dp), fontSize = 16.sp, color = colorResource(R.color.i))

        //游戏预览水平展示
        if (data.imgs.isNotEmpty()) {
            // When imgs is empty the whole row is skipped, so no spacers or empty strip appear.
            LazyRow(modifier = Modifier.padding(top = 10.dp)) {
                // This leading spacer plus the 5dp padding of the first Column puts the first
                // image 10dp from the row's start.
                item { NullView() }
                items(count = data.imgs.size) { index ->
                    val imgUrl: String = data.imgs[index]
                    // Padding of 5dp on both sides of adjacent cells leaves 10dp between images.
                    Column(modifier = Modifier.padding(5.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                        //加载并显示url中的图片
                        var width: Int
                        var height: Int
                        // Orientation 1 gives landscape cells of 266 by 150 dp. Any other value,
                        // including 0, gives portrait cells of 151 by 270 dp.
                        if (data.orientation == 1) {
                            height = 150
                            width = 266
                        } else {
                            height = 270
                            width = 151
                        }
                        LogUtil.i("game", "orientation:" + data.orientation + ",height:" + height + ",width:" + width)
                        // The holder starts empty and is created anew each time this cell
                        // composes.
                        val memoryKey = Ref.ObjectRef<MemoryCache.Key>()
                        // Decoded images are kept out of the memory cache but stored on disk under
                        // the URL itself, so a repeated URL reuses its disk entry. The same mipmap
                        // is shown while loading, on error and for null data.
                        AsyncImage(
                            model = ImageRequest
                                .Builder(LocalContext.current)
                                .data(imgUrl)
                                .crossfade(true)
                                .memoryCachePolicy(CachePolicy.DISABLED)    //内存不进行缓存
                                .diskCachePolicy(CachePolicy.ENABLED)    //磁盘进行缓存
                                .diskCacheKey(imgUrl)
                                .placeholder(R.mipmap.N)    //加载图片之前显示
                                .error(R.mipmap.N)
                                .fallback(R.mipmap.N)
                                .build(),
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            error = painterResource(R.mipmap.N),
                            modifier = Modifier
                                .width(width.dp)
                                .height(height.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .clickable(onClick = OpenGameImageAction(data, imgUrl, activity)),
                            onSuccess = SaveMemoryCacheKeyAction(memoryKey)
                        )
                    }
                }
                // This trailing spacer mirrors the leading one, giving the same 10dp gap after the
                // last image.
                item { NullView() }
            }
        }
    }
}

/**
 * The 5dp gap at each end of the image row.
 */
@Composable
internal fun NullView() {
    // The 10dp height does not enlarge the row, since every image cell is at least 160dp tall
    // including padding.
    Spacer(modifier = Modifier.width(5.dp).height(10.dp))
}
