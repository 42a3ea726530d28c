/*
 * Compose items for game lists. GamedetailItem draws one game as a row: a cached icon, a name line
 * with type badges, an optional line of tag chips sharing its horizontal scroll, and an action
 * button. Tapping the row opens GameDetailActivity with the game's gid. Tapping a tag calls
 * tagListener, and tapping the button calls listener. Style6GameItem and Style7GameItem take the
 * first game of a MoreGameData and show it as a white rounded card: a 16:9 cover, then the same
 * row. They pass listener and tagListener through unchanged and report the whole MoreGameData to
 * listListener. The two card functions build the same layout.
 */
package com.zenleno.common.widget

import android.content.Intent
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.stat.StatManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import com.zenleno.common.bean.MoreGameData

// Lays out one game's row with its icon, name, type badge, tags and action button.
@Composable
fun GamedetailItem(
    gameInfo: GameInfo,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit
) {
    // The application context outlives this composable, but it is not an Activity, so starting an
    // Activity from it needs the new-task flag set below.
    val context = LocalContext.current.applicationContext
    // This clickable covers the whole row. The badges, tag chips and button carry their own
    // clickable modifiers, which take taps that land on them, so those taps do not open the detail
    // screen.
    Row(
        modifier = Modifier.fillMaxWidth()
            .clickable {
                // When offline, the click stops here, so neither the stat event nor the navigation
                // happens.
                if(!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return@clickable
                }
                // 埋点
                StatManager.gameDetailEvent(gameInfo.name)
                val intent = Intent(context, GameDetailActivity::class.java)
                // Without this flag, startActivity from a non-Activity context throws instead of
                // opening the detail screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Only the game id goes into the intent, under the key "gid". The name, icon and
                // other fields are not sent.
                intent.putExtra("gid", gameInfo.gid)
                context.startActivity(intent)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Memory and disk caching share one policy. The disk key is the icon URL, so items with
        // the same icon reuse one disk entry.
        val cachePolicy = CachePolicy.ENABLED
        // Set from onSuccess to the memory cache key of the loaded icon.
        var cacheKey: MemoryCache.Key? = null
        // The icon loads asynchronously. While it loads, when the load fails, or when icon is
        // null, the single drawable R.mipmap.S is shown instead.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(gameInfo.icon)
                .crossfade(true)
                .memoryCachePolicy(cachePolicy)
                .diskCachePolicy(cachePolicy)
                .diskCacheKey(gameInfo.icon)
                .placeholder(R.mipmap.S)
                .error(R.mipmap.S)
                .fallback(R.mipmap.S)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .padding(10.dp)
                .size(48.dp)
                .graphicsLayer {
                    // Here graphicsLayer clips after padding and size, so only the 48dp image gets
                    // the 8dp rounded corners. The 10dp padding around it stays square and empty.
                    shape = RoundedCornerShape(8.dp)
                    clip = true
                },
            contentScale = ContentScale.Crop,
            onSuccess = { success ->
                cacheKey = success.result.memoryCacheKey
            }
        )
        // The weight takes whatever width is left after the 68dp icon (48dp plus 10dp padding on
        // each side) and the 90dp button.
        Box(
            modifier = Modifier.height(48.dp).weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // One scroll state drives both the name row and the tag row, so they scroll
            // horizontally together.
            val scrollState = rememberScrollState()
            // This line is pinned to the top of the 48dp box. It is 22dp tall, including the 4dp
            // top padding.
            Row(
                modifier = Modifier.horizontalScroll(scrollState).height(22.dp).align(Alignment.TopStart)
                    .padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The name has no maxLines or ellipsis. Inside horizontalScroll it is measured at
                // full width, so a long name makes the row scroll rather than being cut.
                Text(
                    text = gameInfo.name,
                    color = colorResource(com.zenleno.R.color.m),
                    fontSize = 14.sp,
                )
                val gameType = GameUtil.gameTypeString(context, gameInfo.type)
                // The badge only appears when the type maps to non-empty text. Tapping it shows a
                // toast only for types 1, 6 and 4; for other types the tap does nothing.
                if(!TextUtils.isEmpty(gameType)) {
                    // The 4dp gap sits inside the if block, so a hidden badge leaves no gap
                    // either.
                    Spacer(Modifier.width(4.dp))
                    // Clip comes before clickable, so the ripple stays inside the 8dp rounded
                    // badge. Background and padding come after clickable, so the whole coloured
                    // pill responds to taps. Types 1 and 6 share one message, and type 4 has its
                    // own.
                    Text(
                        text = gameType,
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable {
                            when (gameInfo.type) {
                                1 , 6-> ToastUtil.show(context.getString(R.string.N))
                                4 -> ToastUtil.show(context.getString(R.string.P))
                            }
                        }.background(colorResource(R.color.j))
                            .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
                        color = colorResource(R.color.l),
                        fontSize = 10.sp,
                    )
                }
                // Type 1 gets a second badge after the type badge.
                if(gameInfo.type == 1) {
                    Spacer(Modifier.width(4.dp))
                    // This badge uses the same modifier order as the type badge. Any tap on it
                    // shows the same toast, whatever the type badge shows.
                    Text(
                        text = context.getString(R.string.G),
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable {
                            ToastUtil.show(context.getString(R.string.O))
                        }.background(colorResource(R.color.j))
                            .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
                        color = colorResource(R.color.l),
                        fontSize = 10.sp,
                    )
                }
                // This trailing gap keeps the last badge off the edge when the row is scrolled to
                // its end.
                Spacer(Modifier.width(4.dp))
            }
            // When there are no tags, this row is skipped and the name row sits alone at the top
            // of the 48dp box.
            if(gameInfo.tags.size > 0) {
                // The tag line is aligned to the bottom of the 48dp box and is 20dp tall. With the
                // 22dp name line at the top, the two do not overlap: 22 + 20 = 42, which is less
                // than 48.
                Row(
                    modifier = Modifier.horizontalScroll(scrollState).height(20.dp).align(Alignment.BottomStart)
                        .padding(bottom = 4.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The loop variable is named it. Inside the clickable below, it refers to this
                    // chip's TagInfo, which is passed to tagListener.
                    for (it in gameInfo.tags) {
                        // The end padding sits outside the border and the click area, so the 8dp
                        // gap between chips neither draws a border nor responds to taps. The inner
                        // padding comes after clickable, so taps on it still count.
                        Text(
                            text = it.name,
                            modifier = Modifier.padding(end = 8.dp)
                                .border(0.5.dp, colorResource(R.color.i), RoundedCornerShape(10.dp))
                                .clip(RoundedCornerShape(10.dp))
                                .clickable {
                                    tagListener(it)
                                }.padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
                            color = colorResource(R.color.i),
                            fontSize = 10.sp,
                        )
                    }
                }

            }
        }
        // The end padding comes before the clip, so the 10dp margin sits outside the pill and the
        // visible button is 80dp wide. The clip comes before clickable, so the ripple stays inside
        // the rounded shape.
        Box(
            modifier = Modifier.width(90.dp).height(30.dp)
                .align(Alignment.CenterVertically)
                .padding(end = 10.dp)
                .clip(RoundedCornerShape(24.dp))
                .clickable {
                    // The button passes the whole GameInfo to the caller. Because this clickable
                    // takes the tap, the row's own navigation does not run for taps on the button.
                    listener(gameInfo)
                }
                .background(colorResource(R.color.d), RoundedCornerShape(24.dp)),
            contentAlignment = Alignment.Center
        ) {
            // GameUtil.getGameBtnStringByList chooses the label for each game. It is drawn centred
            // in white 12sp text on the pill.
            Text(
                text = GameUtil.getGameBtnStringByList(context, gameInfo),
                color = Color.White,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * 样式6：封面图加游戏详情的卡片
 */
@Composable
fun Style6GameItem(
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    listListener: (MoreGameData) -> Unit) {
    val context = LocalContext.current.applicationContext
    // Only the first game is shown, so info.list must hold at least one entry; an empty list
    // throws IndexOutOfBoundsException here.
    val gameInfo = info.list[0]
    // Height follows width at 9/16; a 360dp wide cover is about 202dp tall.
    val aspectRatio = 16f / 9f

    // Clip comes after padding, so the 10dp rounding cuts the card area inside the 10dp margin.
    Card(modifier = Modifier
        .padding(10.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(10.dp)), colors = CardDefaults.cardColors(
        containerColor = Color.White
    )) {
        // The column holds the cover and then the game row. The row's own clickable takes taps on
        // it, so only taps on the cover reach listListener from here.
        Column(
            modifier= Modifier
                .clickable {
                    // A tap anywhere in the column reports the whole group; listener and
                    // tagListener are only handed on to GamedetailItem.
                    listListener.invoke(info)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 图片缓存key，加载成功后记录
            var memoryCacheKey: MemoryCache.Key? = null
            // The cover URL is also the disk cache key, so cards with the same URL share one
            // cached file. One drawable serves as placeholder, error and null-data image.
            val request = ImageRequest.Builder(LocalContext.current)
                .data(gameInfo.urlCover)
                .crossfade(true) // 启用交叉淡入
                .memoryCachePolicy(CachePolicy.ENABLED) // 启用内存缓存
                .diskCachePolicy(CachePolicy.ENABLED) // 启用磁盘缓存
                .diskCacheKey(gameInfo.urlCover) // 设置磁盘缓存键
                .placeholder(R.mipmap.S) // 指定占位图
                .error(R.mipmap.S) // 指定错误图
                .fallback(R.mipmap.S) // 指定默认图
                .build()

            // Crop fills the 16:9 box, trimming covers of other shapes instead of letterboxing
            // them.
            SubcomposeAsyncImage(
                model =request,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(aspectRatio),
                contentScale = ContentScale.Crop,
                onSuccess = {
                    //保存加载完成的图片的缓存key
                    memoryCacheKey = it.result.memoryCacheKey
                }
            )
            // The same list row sits under the cover, with listener and tagListener passed through
            // unchanged.
            GamedetailItem(gameInfo,listener,tagListener)
        }

    }
}
/**
 * 样式7：封面图加游戏详情的卡片
 */
@Composable
fun Style7GameItem(
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    listListener: (MoreGameData) -> Unit) {
    val context = LocalContext.current.applicationContext
    // Same rule as Style6: info.list must not be empty.
    val gameInfo = info.list[0]
    val aspectRatio = 16f / 9f

    // The card setup matches Style6: a 10dp outer margin, a clip with 10dp rounded corners, and a
    // white container.
    Card(modifier = Modifier
        .padding(10.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(10.dp)), colors = CardDefaults.cardColors(
        containerColor = Color.White
    )) {
        // As in Style6, the game row below has its own clickable, so listListener fires for taps
        // on the cover.
        Column(
            modifier= Modifier
                .clickable {
                    // Reports the whole group, as in Style6.
                    listListener.invoke(info)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 图片缓存key，加载成功后记录
            var memoryCacheKey: MemoryCache.Key? = null
            // Same caching as Style6: the URL is the disk key.
            val request = ImageRequest.Builder(LocalContext.current)
                .data(gameInfo.urlCover)
                .crossfade(true) // 启用交叉淡入
                .memoryCachePolicy(CachePolicy.ENABLED) // 启用内存缓存
                .diskCachePolicy(CachePolicy.ENABLED) // 启用磁盘缓存
                .diskCacheKey(gameInfo.urlCover) // 设置磁盘缓存键
                .placeholder(R.mipmap.S) // 指定占位图
                .error(R.mipmap.S) // 指定错误图
                .fallback(R.mipmap.S) // 指定默认图
                .build()

            // The cover fills the card width at 16:9 and is cropped to that shape.
            SubcomposeAsyncImage(
                model =request,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(aspectRatio),
                contentScale = ContentScale.Crop,
                onSuccess = {
                    //保存加载完成的图片的缓存key
                    memoryCacheKey = it.result.memoryCacheKey
                }
            )
            // The same GamedetailItem row appears under the cover, with both listeners passed
            // through.
            GamedetailItem(gameInfo,listener,tagListener)
        }

    }
}
