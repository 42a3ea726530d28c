package com.zenleno.common.widget

import android.content.Intent
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlurEffect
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
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.stat.StatManager

@Composable
fun Style0GameItem(
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    listListener: (MoreGameData) -> Unit
) {
    // Requires a non-empty list. Only the first entry is shown, and an empty list throws
    // IndexOutOfBoundsException when this composes.
    val game = info.list[0]

    val context = LocalContext.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .height(90.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .clickable {
                // When offline, the tap only shows a toast. No stat event is logged and no screen
                // opens.
                if (!NetworkUtil.isConnected) {
                    ToastUtil.show(R.string.b)
                    return@clickable
                }

                // Logged only for taps that go on to open the detail screen.
                StatManager.gameDetailEvent(game.name)

                val intent = Intent(context, GameDetailActivity::class.java)
                // The detail screen is opened with the game's id under the "gid" extra.
                intent.putExtra("gid", game.gid)
                context.startActivity(intent)
            }
    ) {
        // memory cache key of the loaded icon
        var placeholder: MemoryCache.Key? = null

        // The disk cache is keyed by the icon URL, so the same URL reuses a cached file across
        // lists.
        SubcomposeAsyncImage(
            modifier = Modifier
                .padding(start = 10.dp)
                .width(80.dp)
                .height(80.dp)
                .align(Alignment.CenterVertically)
                .graphicsLayer {
                    // Blurs everything this image draws, including the placeholder, error and
                    // fallback drawables, by 21px on both axes. Render effects only take effect
                    // from API 31, so older devices show the icon unblurred.
                    renderEffect = BlurEffect(radiusX = 21f, radiusY = 21f)
                },
            contentDescription = null,
            contentScale = ContentScale.Crop,
            model = ImageRequest.Builder(LocalContext.current)
                .data(game.icon)
                .crossfade(true)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(game.icon)
                .placeholder(R.mipmap.S)
                .error(R.mipmap.S)
                .fallback(R.mipmap.S)
                .build(),
            onSuccess = {
                placeholder = it.result.memoryCacheKey
            }
        )


        // Takes all width left after the 10dp start padding and the 80dp icon.
        Box(
            modifier = Modifier
                .padding(start = 10.dp)
                .height(80.dp)
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // shared by the title row and the tag row
            val scrollState = rememberScrollState()

            // Uses the same scroll state as the tag row, so scrolling either row moves both by the
            // same offset.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .horizontalScroll(scrollState)
                    .height(24.dp)
            ) {
                Text(
                    text = game.name,
                    color = colorResource(id = R.color.m),
                    fontSize = 18.sp
                )

                // The type label is shown only when the type string is non-empty. The string is
                // computed again for the text.
                if (!TextUtils.isEmpty(GameUtil.gameTypeString(context, game.type))) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = GameUtil.gameTypeString(context, game.type),
                        color = colorResource(id = R.color.l),
                        fontSize = 10.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                // Types 1 and 6 share one message. Any other type makes the tap do
                                // nothing.
                                val msg = when (game.type) {
                                    1 -> R.string.N
                                    6 -> R.string.N
                                    4 -> R.string.P
                                    else -> return@clickable
                                }
                                ToastUtil.show(context.getString(msg))
                            }
                            .background(colorResource(id = R.color.j))
                            .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp)

                    )
                }

                // This extra label appears only for type 1 games.
                if (game.type == 1) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = context.getString(R.string.G),
                        color = colorResource(id = R.color.l),
                        fontSize = 10.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                ToastUtil.show(context.getString(R.string.O))
                            }
                            .background(colorResource(id = R.color.j))
                            .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp)
                    )
                }

                // Keeps the last label 4dp clear of the end of the scrollable content.
                Spacer(modifier = Modifier.width(4.dp))
            }

            // Centred vertically in the 80dp box, between the title row at the top and the tag row
            // at the bottom.
            if (!TextUtils.isEmpty(game.issue)) {
                Text(
                    text = context.getString(R.string.B) + game.issue,
                    color = colorResource(id = R.color.l),
                    fontSize = 12.sp,
                    maxLines = 1,
                    modifier = Modifier.align(Alignment.CenterStart)
                )
            }

            // With no tags the row is skipped, and the bottom of the box stays empty.
            if (game.tags.size > 0) {
                Row(
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .horizontalScroll(scrollState)
                        .height(20.dp)
                        .align(Alignment.BottomStart)
                        .padding(bottom = 4.dp)
                ) {
                    game.tags.forEach {
                        Text(
                            text = it.name,
                            color = colorResource(id = R.color.i),
                            fontSize = 10.sp,
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .border(
                                    0.5.dp,
                                    colorResource(id = R.color.i),
                                    RoundedCornerShape(10.dp)
                                )
                                .clip(RoundedCornerShape(10.dp))
                                .clickable {
                                    // Passes the tapped tag, not the game, to the caller.
                                    tagListener(it)
                                }
                                .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp)
                        )
                    }
                }
            }

            // Drawn last in the Box, so it sits on top of the title, issue and tag rows where they
            // reach the right edge. Width 90dp minus 10dp end padding leaves an 80x30dp pill. The
            // clip comes before clickable so the ripple stays inside the rounded shape.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .width(90.dp)
                    .height(30.dp)
                    .align(Alignment.CenterEnd)
                    .padding(end = 10.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .clickable { listener(game) }
                    .background(colorResource(id = R.color.d), RoundedCornerShape(24.dp))
            ) {
                // The button label comes from GameUtil for this game.
                Text(
                    text = GameUtil.getGameBtnStringByList(context, game),
                    color = Color.White,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
