package com.zenleno.common.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.MoreGameData

/**
 * 预览
 */
@Composable
fun Style2GameItemPreview() {
    Style2GameItem(MoreGameData().also
    {
        it.item = ItemInfo("微信小程序", "程序")
        it.list = mutableListOf(
            GameInfo(
                1, 1, "游戏1", "", "", "", emptyList(),
                "", "", "",
            ),
            GameInfo(
                1, 2, "游戏2", "", "", "", emptyList(),
                "", "", "",
            ),
        )
    }, {}, {})
}

/**
 * 样式3
 * @param info 游戏列表
 * @param listener 游戏点击事件
 */
@Composable
fun Style3GameItem(
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    listListener: (MoreGameData) -> Unit
) {
    // Read once here because the clickable lambdas below are not composable and cannot read
    // LocalContext.current themselves.
    val context = LocalContext.current

    androidx.compose.material3.Card(
        modifier = Modifier.padding(10.dp, 10.dp, 10.dp, 10.dp)
            .fillMaxWidth()
            .height(220.dp)
            .clip(RoundedCornerShape(10.dp)),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // Tapping empty space in the row opens the whole list. The image clickables inside consume
        // their own taps, so tapping an image fires only that image's handler.
        Row(
            modifier = Modifier.fillMaxWidth()
                .align(alignment = Alignment.CenterHorizontally).clickable {
                    // 游戏列表点击事件
                    listListener.invoke(info)
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // 有数据的话展示首个游戏
            if (info.list.isNotEmpty()) {

                // BottomCenter pins the 80dp caption Column to the bottom of the 160dp-wide image,
                // so the caption overlays the image instead of sitting below it.
                Box(
                    modifier = Modifier
                        .width(160.dp)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    // Reset to null on every recomposition and set only after a successful load.
                    var memoryCacheKey: MemoryCache.Key? = null

                    // 游戏图标
                    SubcomposeAsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(info.item.img)
                            .crossfade(true)
                            .memoryCachePolicy(CachePolicy.ENABLED)
                            .diskCachePolicy(CachePolicy.ENABLED)
                            .diskCacheKey(info.item.img)
                            .placeholder(R.mipmap.S).error(R.mipmap.S)
                            .fallback(R.mipmap.S)
                            .build(),
                        contentScale = ContentScale.Crop,
                        contentDescription = null,
                        onSuccess = {
                            memoryCacheKey = it.result.memoryCacheKey
                        },
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(160.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .clickable {
                                // 游戏图标点击事件
                                Style3GameItemImageClick(info, context)
                            }
                    )

                    // Shades from fully transparent to translucent black toward the bottom edge,
                    // so the light text stays readable over any image.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(80.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(
                                brush = Brush.verticalGradient(
                                    listOf(
                                        Color(0x00000000),
                                        Color(0x4F000000),
                                    )
                                )
                            ),
                        horizontalAlignment = Alignment.Start
                    ) {

                        // 游戏名称
                        Text(
                            text = info.list[0].name,
                            fontSize = 18.sp,
                            color = colorResource(id = R.color.E),
                            modifier = Modifier.padding(20.dp, 20.dp, 0.dp, 0.dp),
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )

                        // 游戏标题
                        Text(
                            text = info.item.title,
                            fontSize = 12.sp,
                            color = Color(0xAFFFFFFF),
                            modifier = Modifier.padding(20.dp, 2.dp, 0.dp, 0.dp),
                            maxLines = 1
                        )
                    }
                }
            }

            // 展示一个两列的游戏列表(除了首个，余下最多展示4个)
            if (info.list.size > 1) {
                // Caps the grid at four tiles after the first game, which is shown large. For
                // example, a size of 6 gives 4 (list[1] to list[4], list[5] not shown), a size of
                // 3 gives 2, and a size of 2 gives 1.
                val num = if (info.list.size > 4) {
                    4
                } else {
                    info.list.size - 1
                }

                // Two fixed columns of 80dp tiles give at most two rows (160dp), which fits inside
                // the Card's fixed 220dp height. That fixed height is also what bounds this lazy
                // grid's height inside the Row.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    verticalArrangement = Arrangement.Center,
                    horizontalArrangement = Arrangement.Center,
                    content = action@{
                        // The enclosing size > 1 check already makes num at least 1, so this
                        // return is only reached if that check changes.
                        if (num <= 0) return@action

                        // 游戏图标列表展示
                        items(num) { index ->
                            SubcomposeAsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(info.list[index + 1].small)
                                    .crossfade(true)
                                    .memoryCachePolicy(CachePolicy.ENABLED)
                                    .diskCachePolicy(CachePolicy.ENABLED)
                                    .diskCacheKey(info.list[index + 1].small)
                                    .placeholder(R.mipmap.S).error(R.mipmap.S)
                                    .fallback(R.mipmap.S)
                                    .build(),
                                contentScale = ContentScale.Crop,
                                contentDescription = null,
                                modifier = Modifier
                                    .width(80.dp)
                                    .height(80.dp)
                                    .clip(RoundedCornerShape(10.dp))
                                    .clickable { // 游戏图标点击事件
                                        // The index + 1 offset matches the image above, so the
                                        // tapped tile reports the same game it shows, never
                                        // list[0].
                                        listener.invoke(
                                            info.list[index + 1]
                                        )
                                    }
                            )
                        }
                    },
                    contentPadding = PaddingValues(0.dp),
                    modifier = Modifier
                        .wrapContentHeight()
                        .align(alignment = Alignment.CenterVertically)
                )
            }
        }
    }
}
