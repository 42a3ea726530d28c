/*
 * Renders sections of a game list with Jetpack Compose. MoreGameItemView reads a section's
 * item.style and hands the section to one of eight card layouts, Style0GameItem to Style7GameItem,
 * but only when the section has games. The layouts shown here load pictures with Coil, cache them
 * in memory and on disk under their URL, and show one local drawable while loading, on error or
 * for null data. Taps leave through three callbacks: listener gets one game, tagListener one tag
 * and listListener the whole section. Tile taps instead check the network, send a stat event and
 * open GameDetailActivity with the game's gid.
 */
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
import android.graphics.RenderEffect
import android.graphics.Shader
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposeRenderEffect
import com.zenleno.base.shape.G3Shape
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.bean.TagInfo
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.res.colorResource
import com.zenleno.common.util.GameUtil
import androidx.compose.foundation.Image
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.zenleno.common.bean.ItemInfo
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import android.annotation.SuppressLint
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.tooling.preview.Preview

// A composable that draws one game entry as a clickable card with its icon and name,
// and opens the game's detail page on tap.
@Composable
fun GameItem(info: GameInfo, listener: (GameInfo) -> Unit) {
    // Captured during composition because the click lambda runs later, outside composition, and
    // needs a context to build and start the Intent.
    val context = LocalContext.current
    // Order matters here. The outer 5dp padding sits outside the clip and the click area, so only
    // the rounded rectangle inside it ripples and reacts. The trailing padding adds 5dp on the
    // start, top and end inside the clickable area.
    val modifier = Modifier
        .padding(start = 5.dp, end = 5.dp, bottom = 5.dp)
        .wrapContentHeight()
        .clip(RoundedCornerShape(10.dp))
        .clickable {//设置点击
            // Without a connection only a toast appears, and neither the stat event nor the detail
            // screen happens.
            if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.b)
            } else {
                // The stat event is sent before the screen opens, once per tap made while online,
                // and is keyed by the game's display name.
                StatManager.gameDetailEvent(info.name)

                val intent = Intent(context, GameDetailActivity::class.java)
                // The detail screen receives only the game id under the key "gid"; no other
                // GameInfo field goes with it.
                intent.putExtra("gid", info.gid)
                context.startActivity(intent)
            }
        }
        .padding(start = 5.dp, top = 5.dp, end = 5.dp)
    // Stacks the 66dp icon above the name, both centred. The name is held to the same 66dp width
    // and one line, so tiles in a row line up.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top, //竖向元素排列
        horizontalAlignment = Alignment.CenterHorizontally //横向元素对齐方式
    ) {
        // Memory cache key of the loaded icon
        var mGameIcon: MemoryCache.Key? = null

        // Memory and disk caching are both on, and the disk entry is keyed by the icon URL, so the
        // same URL reuses the stored file. A single drawable covers the loading, failure and
        // null-data cases.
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
        // The graphics layer clips the loaded bitmap to 10dp rounded corners. ContentScale.Crop
        // fills the 66dp square and cuts off whatever overflows the image's aspect ratio.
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
    // An empty game list renders nothing at all, so the layouts reached through this function
    // always get at least one game.
    if (info.list.size>0){
        when(info.item.style) {
            0->{
                // Only styles 0, 4, 6 and 7 receive tagListener; the other layouts take just the
                // game and section callbacks.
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
                // Style 4 alone receives isScrolling, index and play in addition to the data and
                // callbacks.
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

/**
 * A 48dp variant of GameItem, used in the bottom row of the Style2 card. Its tap flow matches
 * GameItem, but the name is white at 12sp and the icon gets a gradient border and a blur layer.
 */
@Composable
fun SmallGameItem(info: GameInfo, listener: (GameInfo) -> Unit) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .padding(5.dp)
            .wrapContentHeight()
            .clip(RoundedCornerShape(10.dp))
            .clickable {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return@clickable
                }
                StatManager.gameDetailEvent(info.name)
                val intent = Intent(context, GameDetailActivity::class.java)
                intent.putExtra("gid", info.gid)
                context.startActivity(intent)
            }
            .padding(start = 5.dp, top = 5.dp, end = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // One width sets both the icon square and the name's text width, so changing it keeps the
        // name centred under the icon.
        val itemWidth = 48.dp
        var bitmapKey: MemoryCache.Key? = null
        // Multicolour sweep gradient used for the icon border
        val styleBorder = remember {
            // Remembered, so the brush is built once and kept across recompositions. The list
            // starts and ends on the same colour, so the sweep closes without a seam.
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
        // Apart from the 48dp size, the border and the blur layer, this request matches the one in
        // GameItem: memory and disk caching on, the disk key equal to the icon URL, and one
        // drawable for loading, error and null data.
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
            modifier = Modifier
                .size(itemWidth)
                .border(
                    BorderStroke(1.dp, styleBorder),
                    G3Shape()
                )
                .graphicsLayer {
                    // The platform blur effect is converted with asComposeRenderEffect so the
                    // graphics layer can use it. 10F is the radius on each axis, and CLAMP extends
                    // edge pixels into the blurred border area.
                    this.renderEffect = RenderEffect.createBlurEffect(10F, 10F, Shader.TileMode.CLAMP).asComposeRenderEffect()
                },
            onSuccess = {
                bitmapKey = it.result.memoryCacheKey
            },
            contentScale = ContentScale.Crop
        )
        // The white name is drawn over the section image in Style2GameItem. It stays on one line
        // and is as wide as the icon.
        Text(info.name, modifier = Modifier
            .paddingFromBaseline(top = 20.dp, bottom = 8.dp)
            .width(itemWidth),color = Color.White,
            fontSize = 12.sp,textAlign = TextAlign.Center, maxLines = 1, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Shows only the first game of the section as a 90dp row: a blurred icon on the left, then a box
 * holding the name with type badges, an optional issue line, a tag row and an action button.
 * Tapping the row opens the detail screen as GameItem does. The badges, tags and button have their
 * own click handlers, which take the tap instead of the row.
 */
@Composable
fun Style0GameItem(
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    listListener: (MoreGameData) -> Unit
) {
    // Only index 0 is read; any further games in the list are not drawn by this layout.
    val game = info.list[0]

    val context = LocalContext.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .height(90.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .clickable {
                // Same guard as in GameItem: while offline, the tap only shows a toast.
                if (!NetworkUtil.isConnected) {
                    ToastUtil.show(R.string.b)
                    return@clickable
                }

                StatManager.gameDetailEvent(game.name)

                val intent = Intent(context, GameDetailActivity::class.java)
                intent.putExtra("gid", game.gid)
                context.startActivity(intent)
            }
    ) {
        // memory cache key of the loaded icon
        var placeholder: MemoryCache.Key? = null

        // The 80dp icon is blurred with radius 21 on each axis through Compose's BlurEffect. Its
        // load request uses the same caching and drawable setup as GameItem.
        SubcomposeAsyncImage(
            modifier = Modifier
                .padding(start = 10.dp)
                .width(80.dp)
                .height(80.dp)
                .align(Alignment.CenterVertically)
                .graphicsLayer {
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


        // weight(1f) gives this box all the width left after the icon slot, which takes 90dp (a
        // 10dp gap plus 80dp). Each child is placed by its own align: title at the top, issue at
        // the centre start, tags at the bottom and the button at the centre end. Because they
        // share one area, no room is set aside between the issue text and the button.
        Box(
            modifier = Modifier
                .padding(start = 10.dp)
                .height(80.dp)
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // shared by the title row and the tag row
            val scrollState = rememberScrollState()

            // Scrolls sideways, so a long name and its badges stay on one 24dp line instead of
            // wrapping. The trailing 4dp spacer leaves a gap after the last badge.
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

                // The type badge appears only when GameUtil returns a non-empty label for
                // game.type; TextUtils.isEmpty also treats null as empty.
                if (!TextUtils.isEmpty(GameUtil.gameTypeString(context, game.type))) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = GameUtil.gameTypeString(context, game.type),
                        color = colorResource(id = R.color.l),
                        fontSize = 10.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                // Types 1 and 6 share one message and type 4 has another. Any
                                // other type returns from the lambda without a toast, so its badge
                                // can still show but does nothing when tapped.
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

                // Type 1 gets a second badge, so such a game shows two badges side by side, each
                // with its own toast.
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

                Spacer(modifier = Modifier.width(4.dp))
            }

            // The issue line is shown only when game.issue is non-empty, and is prefixed by a
            // string resource.
            if (!TextUtils.isEmpty(game.issue)) {
                Text(
                    text = context.getString(R.string.B) + game.issue,
                    color = colorResource(id = R.color.l),
                    fontSize = 12.sp,
                    maxLines = 1,
                    modifier = Modifier.align(Alignment.CenterStart)
                )
            }

            // Reuses the title row's scroll state, so scrolling either row moves both to the same
            // offset.
            if (game.tags.size > 0) {
                Row(
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .horizontalScroll(scrollState)
                        .height(20.dp)
                        .align(Alignment.BottomStart)
                        .padding(bottom = 4.dp)
                ) {
                    // Each tag becomes a bordered 10sp chip. The border comes before the clip and
                    // click, and the inner padding comes last, so the whole chip, padding
                    // included, reacts to a tap and passes that TagInfo to tagListener.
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
                                    tagListener(it)
                                }
                                .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp)
                        )
                    }
                }
            }

            // The box is 90dp wide, but the 10dp end padding comes before the clip, so the visible
            // pill is 80 by 30dp and sits 10dp in from the end. Tapping it calls listener with the
            // game instead of opening the detail screen.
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
                // The label comes from GameUtil.getGameBtnStringByList for this game.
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

/**
 * Builds a section with two games and a title-only ItemInfo, then renders it with no-op callbacks;
 * only the first game is drawn.
 */
@Composable
fun Style0GameItemPreview() {
    val info = MoreGameData()
    info.item = ItemInfo("dddd")
    info.list = mutableListOf(
        GameInfo(1, 1, "游戏1", "", "", "", emptyList(), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", emptyList(), "", "", "")
    )
    Style0GameItem(info, {}, {}, {})
}

/**
 * 热门游戏 1
 */
@Composable
fun Style1GameItem(
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    listListener: (MoreGameData) -> Unit,
) {
    // A white card spanning the width with 10dp margins. Its height follows the header row plus
    // the 100dp game strip.
    Card(
        modifier = Modifier
            .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(10.dp)),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {

        // A click on the column sends the whole section to listListener. Taps on a game tile land
        // on the tile's own clickable and open that game instead.
        Column(
            modifier = Modifier.clickable { listListener(info) }
        ) {

            Row(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = info.item.title,
                    modifier = Modifier.weight(1f),
                    color = colorResource(id = R.color.m),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // The hint appears beside the title only when it is non-empty. The title's
                // weight(1f) pushes the hint and the arrow image to the end.
                if (!TextUtils.isEmpty(info.item.hint)) {
                    Text(
                        text = info.item.hint,
                        modifier = Modifier.padding(),
                        color = colorResource(id = R.color.m),
                        fontSize = 18.sp
                    )
                }

                Image(
                    painter = painterResource(id = R.mipmap.c),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(12.dp)
                )

            }

            // Every game in the list goes into one 100dp row that scrolls sideways; the count is
            // not capped here.
            Row(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState())
                    .height(100.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (item in info.list) {
                    GameItem(item, listener)
                }
            }
        }
    }

}

@Composable
fun Style1GameItemPreview() {
    val info = MoreGameData()
    info.item = ItemInfo(title = "dddd", hint = "qqqqq")
    info.list = mutableListOf(
        GameInfo(1, 1, "游戏1", "", "", "", emptyList(), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", emptyList(), "", "", "")
    )
    Style1GameItem(
        info = info,
        listener = {},
        listListener = {}
    )
}

// Draws a card for one game with its image, title, hint and a row of up to four small game items.
@Composable
fun Style2GameItem(
    info: MoreGameData,
    listener: (itemData: GameInfo) -> Unit,
    listListener: (itemData: MoreGameData) -> Unit
) {

    // The single positional argument sets the card's container colour to white.
    val colors = CardDefaults.cardColors(
        Color.White
    )

    // Height follows width at 5:3; a card 360dp wide, for example, is 216dp tall.
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .aspectRatio(5f / 3f)
            .clip(RoundedCornerShape(10.dp)),
        colors = colors

    ) {

        // Children are drawn in order: the image, a darkening strip, the title block and the small
        // game row. A tap on the box outside a small tile sends the section to listListener.
        Box(
            modifier = Modifier.clickable { listListener(info) },
            contentAlignment = Alignment.BottomCenter
        ) {
            var memoryCacheKey: MemoryCache.Key? = null
            // The background is the section's item.img rather than a game icon. It fills the whole
            // card and is cropped to fit.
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
            // An empty 60dp column that exists only for its background. The box's BottomCenter
            // alignment puts it at the bottom, where it fades from transparent to translucent
            // black behind the small game row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Brush.verticalGradient(listOf(Color.Transparent,Color(0x4F000000)))),
            ) {

            }
            // The title block is pinned to the top end, 20dp in from the top and end edges.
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
                // Unlike in Style1GameItem, the hint is drawn even when empty, in semi-transparent
                // white.
                Text(
                    text = info.item.hint,
                    modifier = Modifier.padding(top = 2.dp),
                    color = Color(0xAFFFFFFF),
                    fontSize = 12.sp
                )
            }
            // The small tiles are anchored to the bottom end, 10dp in from each edge.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Walks the whole list but emits tiles only for indices 0 to 3; with six games,
                // the last two are skipped.
                info.list.forEachIndexed { index, content ->
                    if (index < 4){
                        SmallGameItem(content,listener)
                    }
                }
            }

        }
    }
}

/**
 * 预览
 */
@Composable
fun Style2GameItemPreview() {
    // Two games under a title and hint, with no-op callbacks.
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
    // Read here because the image's click handler passes it to Style3GameItemImageClick.
    val context = LocalContext.current

    androidx.compose.material3.Card(
        modifier = Modifier.padding(10.dp, 10.dp, 10.dp, 10.dp)
            .fillMaxWidth()
            .height(220.dp)
            .clip(RoundedCornerShape(10.dp)),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // The card fixes the row at 220dp. A tap on the row outside the image and the grid icons
        // sends the whole section to listListener.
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

                // A 160dp left panel that fills the card's height. Content is aligned to the
                // bottom, so the caption column sits on the lower edge of the image.
                Box(
                    modifier = Modifier
                        .width(160.dp)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.BottomCenter
                ) {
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

                    // An 80dp caption overlay that fades from transparent to translucent black. It
                    // holds the first game's name above the section title.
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
                // The number of grid cells: 4 when there are more than 4 games, otherwise every
                // game after the first. With 10 games it is 4 and the grid shows list[1] to
                // list[4]; with 3 games it is 2, showing list[1] and list[2]. Under the size > 1
                // guard, num is always between 1 and 4.
                val num = if (info.list.size > 4) {
                    4
                } else {
                    info.list.size - 1
                }

                // Two fixed columns of 80dp icons, so at most two rows, centred vertically in the
                // row.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    verticalArrangement = Arrangement.Center,
                    horizontalArrangement = Arrangement.Center,
                    content = action@{
                        // Leaves the content builder early when there is nothing to show, so no
                        // cells are added.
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
                                        // Offset by one because the first game already fills the
                                        // left panel, so cell 0 shows list[1]. Each cell loads the
                                        // game's small image rather than its icon, and a tap
                                        // passes that game to listener.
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

@Composable
fun Style3GameItemPreview() {
    // Ten games: the left panel shows the first game and the grid shows the next four.
    val moreGameData = MoreGameData()
    moreGameData.item = ItemInfo("微信小程序", "提示，，。。。。。达到ddd")

    moreGameData.list = mutableListOf(
        GameInfo(1, 1, "游戏1", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 1, "游戏2", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 1, "游戏3", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 1, "游戏4", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 1, "游戏5", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", listOf(), "", "", "")
    )


    Style3GameItem(moreGameData, {},{})
}
// ==================================Style3 end==================================

// ==================================Style4 Start==================================
/** ============================== 第四样式 ============================== **/
@SuppressLint("UnrememberedMutableState")
@Composable
fun Style4GameItemPreview() {
    // Two games, the first carrying one tag. Only the first game reaches the video card.
    val moreGameData = MoreGameData()
    moreGameData.item = ItemInfo("微信小程序")
    moreGameData.list = mutableListOf(
        GameInfo(1, 1, "游戏1", "", "", "", mutableListOf(TagInfo("养成", 1)), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", listOf(), "", "", "")
    )
    // The state is made with mutableStateOf without remember, which the SuppressLint annotation
    // allows. play is 0 and index is 1.
    Style4GameItem(
        isScrolling = mutableStateOf(false),
        index = 1,
        play = 0,
        info = moreGameData,
        {},
        {},
        {})
}

/**
 * 单个游戏样式
 * @param isScrolling 列表是否正在滑动
 * @param info 游戏bean
 */
@Composable
fun Style4GameItem(
    isScrolling: MutableState<Boolean>,
    index: Int,
    play: Int,
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    listListener: (MoreGameData) -> Unit,
) {
    val appContext = LocalContext.current.applicationContext
    // Throws IndexOutOfBoundsException when info.list is empty; only this first entry is shown,
    // and the player keeps the entry seen when the view was created.
    val gameInfo = info.list[0]

    // The card lays out its content as a column: the video view on top, then the game details
    // below.
    Card(
        modifier = Modifier
            .padding(10.dp, 10.dp, 10.dp, 10.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp)),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        )
    ) {
        // The factory builds the Android view from the first game when the view is created. Width
        // fills the card and aspectRatio asks for 16:9, for example 180dp tall for a card 320dp
        // wide.
        AndroidView(
            factory = Style4VideoViewFactory(gameInfo),
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(16 / 9f),
            // the update callback is rebuilt only when the playing position changes
            update = remember(play) { Style4VideoPlayStarter(play) }
        )
        // The detail row under the video gets the game plus the game and tag callbacks; the
        // section callback is not passed on.
        GamedetailItem(
            gameInfo = gameInfo,
            listener, tagListener,
        )
    }
}

/**
 * Shows a header with the section title and an arrow, then a four-column grid whose cells are
 * built by Style5GameItemGridContent.
 */
@Composable
fun Style5GameItem(info: MoreGameData, listener: (GameInfo) -> Unit, listListener: (MoreGameData) -> Unit) {
    // Fixed at 255dp tall, so the grid gets whatever height the header leaves.
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .height(255.dp)
            .clip(RoundedCornerShape(10.dp)), // 应用裁剪形状
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        // As in the other section cards, a tap outside a game cell sends the whole section to
        // listListener.
        Column(modifier = Modifier.clickable { listListener(info) }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier.padding(start = 10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(modifier = Modifier.weight(1f), text = info.item.title, color = colorResource(id = R.color.m), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Image(painter = painterResource(id = R.mipmap.c), contentDescription = null, modifier = Modifier.padding(12.dp))
            }
            // count is the full list size and is passed to every cell call together with its
            // index. The loop runs i from 0 to count - 1, so nine games give nine calls.
            var count: Int = info.list.size
            // Four fixed columns, each a quarter of the card's width.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.wrapContentHeight(),
                contentPadding = PaddingValues(0.dp),
                verticalArrangement = Arrangement.Center,
                horizontalArrangement = Arrangement.Center,
            ) {
                // One cell per game, at most 8 (two rows of four).
                for (i in 0..<count) {
                    Style5GameItemGridContent(count, info, listener, i)
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun Style5GameItemPreview() {
    // Nine games: the grid shows the first eight in two rows of four.
    val info = MoreGameData()
    info.item = ItemInfo("微信小程序")
    info.list = mutableListOf(
        GameInfo(1, 1, "游戏1", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏3", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏4", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏5", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏6", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏7", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏8", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏9", "", "", "", listOf(), "", "", ""),
    )
    Style5GameItem(info = info, listener = {}, listListener = {})
}
