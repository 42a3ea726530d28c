package com.zenleno.common.widget

import android.content.Intent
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.bean.GameInfo
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.stat.StatManager

// A composable that draws one game entry as a clickable card with its icon and name,
// and opens the game's detail page on tap.
@Composable
fun GameItem(info: GameInfo, listener: (GameInfo) -> Unit) {
    val context = LocalContext.current
    // Order matters. The outer padding sits outside the clip and click area, so it acts as a
    // margin between cards. The padding after clickable insets the content inside the rounded,
    // tappable area.
    val modifier = Modifier
        .padding(start = 5.dp, end = 5.dp, bottom = 5.dp)
        .wrapContentHeight()
        .clip(RoundedCornerShape(10.dp))
        .clickable {//设置点击
            // When offline, only a toast is shown. Nothing is logged and no page is opened.
            if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.b)
            } else {
                // The detail event is recorded only when the page is actually launched.
                StatManager.gameDetailEvent(info.name)

                val intent = Intent(context, GameDetailActivity::class.java)
                // The detail page receives the game id under the key "gid".
                intent.putExtra("gid", info.gid)
                context.startActivity(intent)
            }
        }
        .padding(start = 5.dp, top = 5.dp, end = 5.dp)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top, //竖向元素排列
        horizontalAlignment = Alignment.CenterHorizontally //横向元素对齐方式
    ) {
        // Memory cache key of the loaded icon
        var mGameIcon: MemoryCache.Key? = null

        // The icon URL doubles as the disk cache key. One image covers loading, failure and a null
        // URL, so the slot never shows blank.
        val imageRequest = ImageRequest.Builder(LocalContext.current)
            .data(info.icon)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(info.icon)
            .placeholder(R.mipmap.S)
            .error(R.mipmap.S)
            .fallback(R.mipmap.S)
            .build()
        SubcomposeAsyncImage(
            model = imageRequest, contentDescription = null,
            modifier = Modifier
                .size(66.dp)
                .graphicsLayer {
                    shape = RoundedCornerShape(10.dp)
                    clip = true
                },
            contentScale = ContentScale.Crop,
            onSuccess = { state ->
                mGameIcon = state.result.memoryCacheKey
            }
        )

        // The 66dp width matches the icon, and maxLines = 1 keeps long names to one line under it.
        val name = info.name
        //文字内容，其中name是文字显示内容
        Text(
            text = name, //文字文本
            modifier = Modifier
                .paddingFromBaseline(top = 20.dp, bottom = 8.dp)
                .width(66.dp),
            fontSize = 14.sp, //文字大小
            textAlign = TextAlign.Center, //文字对齐方式
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
