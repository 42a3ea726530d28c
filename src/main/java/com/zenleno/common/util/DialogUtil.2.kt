package com.zenleno.common.util

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.zenleno.R
import com.zenleno.base.shape.G3Shape
import com.zenleno.common.bean.ItemInfo

/**
 * A fixed 320dp card showing info.hint, info.img and a button labelled info.title. Both the image
 * and the button report the same info back through onBtnListener.
 */
@Composable
fun SignSucView(info: ItemInfo, onBtnListener: (info:ItemInfo) -> Unit, onCloseListener: () -> Unit) {
    Box(
        modifier = Modifier.width(320.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The 100dp top padding leaves room above the card for the 120dp banner. The banner
        // overlaps the card by 20dp, and the hint's 40dp top padding keeps it 20dp below the
        // banner.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 100.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(color = Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                info.hint,
                modifier = Modifier
                    .padding(top = 40.dp),
                color = colorResource(id = R.color.v),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // memory cache key of the successfully loaded image
            var placeholder: MemoryCache.Key? = null
            // Tapping the image does the same as tapping the button: both pass info to
            // onBtnListener.
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(info.img)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .diskCacheKey(info.img)
                    .placeholder(R.mipmap.S) // 添加默认图片
                    .error(R.mipmap.S) // 加载错误时显示的图片
                    .fallback(R.mipmap.S) // 如果 URL 为 null 时显示的图片
                    .build(),
                modifier = Modifier
                    .padding(top = 20.dp)
                    .width(160.dp)
                    .height(160.dp)
                    .graphicsLayer {
                        clip = true
                        shape = G3Shape()
                        // Offscreen compositing draws the image into its own buffer first, so the
                        // G3Shape clip applies to the whole layer, crossfade included.
                        compositingStrategy = CompositingStrategy.Offscreen
                    }
                    .clickable(onClick = {
                        onBtnListener(info)
                    }),
                onSuccess = {
                    placeholder = it.result.memoryCacheKey
                },
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )

            // clip comes before clickable, so the touch area and ripple follow the rounded
            // corners.
            val button = Modifier
                .padding(top = 20.dp, bottom = 40.dp)
                .height(dimensionResource(id = R.dimen.c))
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally)
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.a)))
                .clickable(
                    onClick = {
                        onBtnListener(info)
                    }
                )
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(colorResource(id = R.color.v), colorResource(id = R.color.v))
                    ),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.a)),
                )
            // The button's width comes from the title plus its 40dp side padding, because of
            // wrapContentWidth.
            Box(
                modifier = button,
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = info.title,
                    modifier = Modifier.padding(horizontal = 40.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        // Declared after the card, so this banner is drawn on top of it.
        Image(
            painter = painterResource(id = R.mipmap.W),
            contentDescription = null,
            modifier = Modifier
                .height(120.dp)
                .width(194.dp)
                .align(Alignment.TopCenter),
        )
        // The close icon sits in the top-end corner above the card. It is the only control that
        // calls onCloseListener.
        Image(
            painter = painterResource(id = R.mipmap.I),
            contentDescription = null,
            modifier = Modifier
                .size(28.dp)
                .align(Alignment.TopEnd)
                .clickable(
                    onClick = {
                        onCloseListener()
                    }
                )
        )
    }
}

@Preview(
    showBackground = true
)
@Composable
fun SignSucViewPreview() {
    // Sample data for the preview only.
    val item = ItemInfo(title = "点击玩猴子超市", hint = "签到成功！获取1k币", img = "http://cdn.example/upload/item/img/173047411889747.png", id = 3, type = 1)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,//居上
        horizontalAlignment = Alignment.CenterHorizontally//横向
    ) {
        SignSucView(
            item,
            onBtnListener = {},
            onCloseListener = {}
        )
    }
}
