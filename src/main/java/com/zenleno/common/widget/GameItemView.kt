/*
 * Draws one row of a game list as Compose UI: a white rounded card holding an icon, a name line
 * with type badges, an optional issue line, a scrollable tag strip and an action button.
 * GameItemView wraps GameItemContentView, which lays out the smaller composables below and passes
 * each the same GameInfo. Tapping the row checks the network, logs a stat event and opens the
 * detail screen with the game's gid. Tapping a tag or the button does not navigate here; it hands
 * the TagInfo or GameInfo to the caller's callbacks.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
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
import com.zenleno.base.shape.G3Shape
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.stat.StatManager

/**
 * 游戏列表item
 */
@Composable
fun GameItemView(
    data: GameInfo,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit
) {

    // The padding comes before the height, so each card gets 10dp of space above it and at its
    // sides, and its content is still a full 90dp tall.
    Card(
        modifier = Modifier
            .padding(top = 10.dp, start = 10.dp, end = 10.dp)
            .fillMaxWidth()
            .height(90.dp)
            .clip(shape = RoundedCornerShape(10.dp)),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // Both callbacks are passed through unchanged, so the caller alone decides what tag and
        // button taps do.
        GameItemContentView(data = data, listener = listener, tagListener = tagListener)

    }
}

/**
 * Holds the whole row without the Card, so it can also be placed inside another container.
 */
@Composable
fun GameItemContentView(
    data: GameInfo,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit
) {
    val context = LocalContext.current
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .height(90.dp)
            .fillMaxWidth()
            .clip(shape = RoundedCornerShape(10.dp))
            .clickable {
                // The early return runs before the stat call and the navigation, so no event is
                // logged and no screen opens while offline.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return@clickable
                }

                StatManager.gameDetailEvent(data.name)
                val intent = Intent(context, GameDetailActivity::class.java)
                // The detail screen gets only the id, under the key "gid", not the whole GameInfo.
                intent.putExtra("gid", data.gid)
                context.startActivity(intent)
            }) {
        // 游戏ico
        GameIcon(data = data)
        // weight(1f) gives this box all the width the icon leaves. It is 80dp tall inside the 90dp
        // row, so it is centred with 5dp above and below. Each child sets its own alignment inside
        // the box.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .padding(start = 10.dp)
                .height(80.dp)
                .weight(1f)
        ) {
            // 游戏名
            GameName(data = data)
            // 期数信息
            if (!TextUtils.isEmpty(data.issue)) {
                // TextUtils.isEmpty is true for both null and "", so a game without an issue shows
                // no issue line.
                GameIssue(
                    data = data,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                )
            }
            // 游戏标签列表
            if (data.tags.isNotEmpty()) {
                // The tag strip appears only when there is at least one tag.
                GameTagList(
                    data = data,
                    tagListener = tagListener,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                )
            }
            // 游戏按钮
            GamePlayBtn(
                data = data,
                listener = listener,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
            )
        }
    }

}

@Composable
fun GameName(data: GameInfo) {
    val context = LocalContext.current
    // The remembered scroll state lets a long name scroll sideways inside the fixed 24dp line
    // instead of being cut off, and it keeps its position when the row recomposes.
    val scrollState = rememberScrollState()
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(top = 4.dp, end = 4.dp)
            .horizontalScroll(scrollState)
            .height(24.dp)
    ) {
        Text(
            data.name,
            color = colorResource(id = R.color.m),
            fontSize = 18.sp
        )
        // The type badge appears only when GameUtil returns non-empty text for this type. The same
        // call runs again on the next line to get the label.
        if (!TextUtils.isEmpty(GameUtil.gameTypeString(context, data.type))) {
            val type = GameUtil.gameTypeString(context, data.type)
            Text(
                type,
                color = colorResource(id = R.color.l),
                fontSize = 10.sp,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .clip(shape = RoundedCornerShape(8.dp))
                    .clickable {
                        // Types 1 and 6 share one toast text and type 4 has another. For any other
                        // type, tapping the badge does nothing.
                        if (data.type == 1 || data.type == 6) {
                            ToastUtil.show(context.getString(R.string.N))
                        } else if (data.type == 4) {
                            ToastUtil.show(context.getString(R.string.P))
                        }
                    }
                    .background(colorResource(id = R.color.j))
                    .padding(start = 4.dp, end = 4.dp, top = 1.dp, bottom = 1.dp),
            )

        }

        // Type 1 gets a second badge as well, so a type-1 game can show two badges after its name.
        if (data.type == 1) {
            Text(
                context.getString(R.string.G),
                color = colorResource(id = R.color.l),
                fontSize = 10.sp,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .clip(shape = RoundedCornerShape(8.dp))
                    .clickable {
                        ToastUtil.show(context.getString(R.string.O))
                    }
                    .background(colorResource(id = R.color.j))
                    .padding(start = 4.dp, end = 4.dp, top = 1.dp, bottom = 1.dp),
            )
        }
    }
}

/**
 * The caller's modifier places this line in the box, and a resource string comes before the issue
 * value. The text scrolls sideways within 14dp of height.
 */
@Composable
fun GameIssue(modifier: Modifier, data: GameInfo) {
    val scrollState = rememberScrollState()
    Text(
        LocalContext.current.getString(R.string.B) + data.issue,
        color = colorResource(id = R.color.l),
        fontSize = 12.sp,
        modifier = modifier
            .horizontalScroll(scrollState)
            .height(14.dp)
    )
}

/**
 * Each TagInfo becomes a rounded, outlined chip. The row scrolls sideways, so any number of tags
 * fits in the 20dp strip.
 */
@Composable
fun GameTagList(modifier: Modifier, data: GameInfo, tagListener: (TagInfo) -> Unit) {
    val scrolState = rememberScrollState()

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier
            .horizontalScroll(scrolState)
            .height(20.dp)
            .padding(bottom = 4.dp)
    ) {
        data.tags.forEach {
            // Modifier order sets the look. The outer end padding spaces the chips 8dp apart. The
            // border and clip share one 10dp corner radius, so the tap ripple stays inside the
            // outline. The padding after clickable is the chip's inner margin, so it can be tapped
            // too.
            Text(
                it.name,
                color = colorResource(id = R.color.i),
                fontSize = 10.sp,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .border(
                        0.5.dp,
                        colorResource(id = R.color.i),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { tagListener.invoke(it) }
                    .padding(start = 4.dp, end = 4.dp, top = 1.dp, bottom = 1.dp)

            )
        }
    }
}

/**
 * The box is 90dp wide, but the 10dp end padding comes before the clip and background, so the
 * visible pill is 80dp by 30dp.
 */
@Stable
@Composable
fun GamePlayBtn(modifier: Modifier, data: GameInfo, listener: (GameInfo) -> Unit) {
    val context = LocalContext.current
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .width(90.dp)
            .height(30.dp)
            .padding(end = 10.dp)
            .clip(shape = RoundedCornerShape(24.dp))
            .clickable {
                // The button passes the whole GameInfo back to the caller, which takes the action.
                listener.invoke(data)
            }
            .background(
                color = colorResource(id = R.color.d),
                shape = RoundedCornerShape(24.dp)
            )
    ) {
        // GameUtil works out the label from the context and the whole GameInfo.
        Text(
            GameUtil.getGameBtnStringByList(context, data),
            color = Color.White,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Loads data.icon with Coil as an 80dp square cropped to fill.
 */
@Composable
fun GameIcon(data: GameInfo) {
    val context = LocalContext.current
    var placeholder: MemoryCache.Key? = null
    // The same mipmap is used as placeholder, error and fallback image, so the slot shows it while
    // the icon loads, if loading fails, and when the icon data is null. The icon value is also the
    // disk cache key, so the same icon reuses its cached file across rows.
    SubcomposeAsyncImage(
        model = ImageRequest.Builder(context)
            .data(data.icon)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(data.icon)
            .placeholder(R.mipmap.S)
            .error(R.mipmap.S)
            .fallback(R.mipmap.S)
            .build(),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .padding(start = 10.dp)
            .width(80.dp)
            .height(80.dp)
            .graphicsLayer {
                // Clipping to G3Shape with offscreen compositing clips the whole layer, including
                // the crossfade, to that shape.
                clip = true
                shape = G3Shape()
                compositingStrategy = CompositingStrategy.Offscreen
            },
        onSuccess = {
            placeholder = it.result.memoryCacheKey
        }
    )
}
