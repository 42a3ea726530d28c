package com.zenleno.common.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.MoreGameData

// Draws a card for one game with its image, title, hint and a row of up to four small game items.
@Composable
fun Style2GameItem(
    info: MoreGameData,
    listener: (itemData: GameInfo) -> Unit,
    listListener: (itemData: MoreGameData) -> Unit
) {

    val colors = CardDefaults.cardColors(
        Color.White
    )

    // Height follows width at 3/5, so a card 300dp wide is 180dp tall.
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .aspectRatio(5f / 3f)
            .clip(RoundedCornerShape(10.dp)),
        colors = colors

    ) {

        // Children are drawn in order, so the image sits at the back, then the gradient, then the
        // text and the small items on top. Taps on the card report the whole entry, while the
        // small items get the per-game listener.
        Box(
            modifier = Modifier.clickable { listListener(info) },
            contentAlignment = Alignment.BottomCenter
        ) {
            var memoryCacheKey: MemoryCache.Key? = null
            // Crop scales the image to cover the whole card and trims any overflow. The same
            // resource is shown while loading, on error and for null data.
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(info.item.img).crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED) // 缓存到磁盘
                    .diskCacheKey(info.item.img) // 使用某个字段作为缓存key，一般为URL
                    .placeholder(R.mipmap.S)
                    .error(R.mipmap.S)
                    .fallback(R.mipmap.S)
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                onSuccess = { state -> memoryCacheKey = state.result.memoryCacheKey },
                contentScale = ContentScale.Crop
            )
            // This empty column only paints a 60dp strip at the bottom, fading from transparent to
            // black at alpha 0x4F (about 31%) behind the small items.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Brush.verticalGradient(listOf(Color.Transparent,Color(0x4F000000)))),
            ) {

            }
            Column(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(start = 0.dp, top = 20.dp, end = 20.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = info.item.title,
                        color = colorResource(id = R.color.E),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Image(
                        painter = painterResource(id = R.mipmap.d),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp)
                    )
                }
                // Alpha 0xAF keeps the hint at about 69% white.
                Text(
                    text = info.item.hint,
                    modifier = Modifier.padding(top = 2.dp),
                    color = Color(0xAFFFFFFF),
                    fontSize = 12.sp
                )
            }
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Only indices 0 to 3 are drawn, so a list of six shows four items and skips the
                // rest; a shorter list shows what it has, and an empty list leaves the row empty.
                info.list.forEachIndexed { index, content ->
                    if (index < 4){
                        SmallGameItem(content,listener)
                    }
                }
            }

        }
    }
}
