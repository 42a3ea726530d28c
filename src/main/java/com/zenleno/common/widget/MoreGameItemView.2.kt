package com.zenleno.common.widget

import android.content.Intent
import android.graphics.RenderEffect
import android.graphics.Shader
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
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
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.bean.TagInfo
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.stat.StatManager

// Picks the item layout by info.item.style; unknown styles render nothing.
@Composable
fun MoreGameItemView(
    isScrolling: MutableState<Boolean>,
    index: Int,
    play: Int,
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    listListener: (MoreGameData) -> Unit
) {
    // An empty list renders nothing, even for a known style.
    if (info.list.size>0){
        when(info.item.style) {
            0->{
                Style0GameItem(info,listener,tagListener,listListener)
            }
            1->{
                Style1GameItem(info,listener,listListener)
            }
            2->{
                Style2GameItem(info,listener,listListener)
            }

            3->{
                Style3GameItem(info,listener,listListener)
            }

            4->{
                // Style 4 is the only layout given the scroll state, index and play value.
                Style4GameItem(isScrolling,index,play,info,listener,tagListener,listListener)
            }
            5->{
                Style5GameItem(info,listener,listListener)
            }

            6->{
                Style6GameItem(info,listener,tagListener,listListener)
            }
            7->{
                Style7GameItem(info,listener,tagListener,listListener)
            }
        }
    }
}

@Composable
fun SmallGameItem(info: GameInfo, listener: (GameInfo) -> Unit) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .padding(5.dp)
            .wrapContentHeight()
            .clip(RoundedCornerShape(10.dp))
            .clickable {
                // When offline, only a toast is shown: no stat event is sent and no screen opens.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return@clickable
                }
                // The stat event is logged before the activity starts, so it is recorded even if
                // the launch fails.
                StatManager.gameDetailEvent(info.name)
                val intent = Intent(context, GameDetailActivity::class.java)
                intent.putExtra("gid", info.gid)
                context.startActivity(intent)
            }
            .padding(start = 5.dp, top = 5.dp, end = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon and the name label share this width, so the label lines up under the icon.
        val itemWidth = 48.dp
        // This is not remembered, so every recomposition resets it to null. Only onSuccess assigns
        // it.
        var bitmapKey: MemoryCache.Key? = null
        // Multicolour sweep gradient used for the icon border
        val styleBorder = remember {
            Brush.sweepGradient(
                listOf(
                    Color(0xFF9575CD),
                    Color(0xFFBA68C8),
                    Color(0xFFE57373),
                    Color(0xFFFFB74D),
                    Color(0xFFFFF176),
                    Color(0xFFAED581),
                    Color(0xFF4DD0E1),
                    Color(0xFF9575CD)
                )
            )
        }
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(info.icon)
                .crossfade(true)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(info.icon)
                .placeholder(R.mipmap.S)
                .error(R.mipmap.S)
                .fallback(R.mipmap.S)
                .build(),
            contentDescription = null,
            modifier = Modifier.Companion
                .size(itemWidth)
                .border(
                    BorderStroke(1.dp, styleBorder),
                    G3Shape()
                )
                .graphicsLayer {
                    // The blur applies to the whole layer, border included: 10 px on both axes,
                    // with CLAMP repeating edge pixels. RenderEffect.createBlurEffect needs API 31
                    // or higher.
                    this.renderEffect = RenderEffect.createBlurEffect(10F, 10F, Shader.TileMode.CLAMP).asComposeRenderEffect()
                },
            onSuccess = {
                bitmapKey = it.result.memoryCacheKey
            },
            contentScale = ContentScale.Crop
        )
        // Only one line is shown, so long names are cut to the icon's width.
        Text(info.name, modifier = Modifier.Companion
            .paddingFromBaseline(top = 20.dp, bottom = 8.dp)
            .width(itemWidth),color = Color.White,
            fontSize = 12.sp,textAlign = TextAlign.Center, maxLines = 1, style = MaterialTheme.typography.bodyMedium)
    }
}
