/*
 * Builds the app's main screen: a four-page HorizontalPager with swiping off, a bottom TabRow of
 * CustomTab cells, and a separate IndexDialog that shows one item's image with a close button. One
 * shared MutableState<Int> links the pager and the tabs. A tab tap writes it and scrolls the
 * pager, and a LaunchedEffect copies the pager's current page back into it, so both agree
 * whichever moves first. CustomTab compares its own index with that state to pick its icon, size
 * and colour. Each page logs a StatManager event when it enters composition and sends game taps to
 * GameUtil.
 */
package com.zenleno.main

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.lifecycleScope
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.base.shape.G3Shape
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.main.find.FindScreen
import com.zenleno.main.find.FindViewModel
import com.zenleno.main.index.IndexModel
import com.zenleno.main.index.IndexV2Screen
import com.zenleno.main.mine.MineV2Screen
import com.zenleno.main.rank.RankScreen
import com.zenleno.main.rank.RankViewModel
import com.zenleno.stat.StatManager
import kotlinx.coroutines.launch

/**
 * One 48dp tab cell on a white background, and the whole cell is the tap target. For example, with
 * state.value = 1, the tab at index 1 shows R.mipmap.b0 at 24dp with 12sp Medium text in
 * R.color.x, while index 0 shows R.mipmap.c0 at 22dp with 10sp Normal text in R.color.y.
 */
@Composable
fun CustomTab(
    index: Int,
    s: String,
    selected: Boolean,
    count: Int,
    state: MutableState<Int>,
    onClick: () -> Unit
) {
    // The Box lets the red dot below overlay the Column by alignment without taking layout space
    // from it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
    ) {
        // Remembered so the same source survives recomposition. indication = null removes the
        // press ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .clickable(interactionSource = interactionSource, indication = null) {
                    // Runs the caller's onClick; in MainScreen that selects the tab, scrolls the
                    // pager and then calls onTabListener.
                    onClick()
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tabs 0 to 2 each have their own icon pair. Any index from 3 up uses the else pair.
            // The first resource of each pair is used when this tab matches state.value.
            val resInt: Int = when (index) {
                0 -> {
                    if (index == state.value) R.mipmap.d0 else R.mipmap.c0
                }

                1 -> {
                    if (index == state.value) R.mipmap.b0 else R.mipmap.a0
                }

                2 -> {
                    if (index == state.value) R.mipmap.h0 else R.mipmap.g0
                }

                else -> {
                    if (index == state.value) R.mipmap.f0 else R.mipmap.e0
                }
            }
            // A selected tab grows from 22dp to 24dp, and its text from 10sp to 12sp.
            Image(
                painter = painterResource(id = resInt),
                contentDescription = "",
                modifier = Modifier.size(if (index == state.value) 24.dp else 22.dp)
            )
            // When selected, the text grows by 2sp and the icon by 2dp, but the cell stays 48dp
            // tall because the Column fills the Box and centres its content.
            Text(
                text = s,
                color = colorResource(id = if (index == state.value) R.color.x else R.color.y),
                fontSize = if (index == state.value) 12.sp else 10.sp,
                fontWeight = if (index == state.value) FontWeight.Medium else FontWeight.Normal
            )
        }
        // The dot appears only on the tab at index 3, and only while count is above zero. At 4dp
        // square with 2dp corners it is a circle, pushed 24dp right of centre.
        if (index == 3 && count > 0) {
            // Drawn after the Column, so it sits on top of the icon area.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(start = 24.dp, top = 4.dp)
                    .size(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.Red)
            )
        }
    }
}

/**
 * Shows info.img in a 280dp square under a round close button. The dialog stays on screen for as
 * long as the caller composes it. Dismiss requests and the close button only call onCloseListener,
 * so the caller must stop composing IndexDialog to hide it.
 */
@Composable
fun IndexDialog(info: ItemInfo, onBtnListener: (ItemInfo) -> Unit, onCloseListener: () -> Unit) {
    // Back press or a tap outside also goes to onCloseListener.
    Dialog({ onCloseListener() }) {
        // The Box is 280dp wide and takes the Column's 310dp height (30dp padding plus the 280dp
        // square), so the 28dp close button fits inside the top padding strip.
        Box(
            modifier = Modifier.width(280.dp)
        ) {
            // The 30dp top padding is added on top of the 280dp size, so the image sits below the
            // 28dp close button at TopEnd.
            Column(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .size(280.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                var imageCacheKey: MemoryCache.Key? = null
                // The disk cache is keyed by the image URL. The same drawable is shown while
                // loading, on error and for null data.
                val imgRequest = ImageRequest.Builder(LocalContext.current)
                    .data(info.img)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .diskCacheKey(info.img)
                    .placeholder(R.mipmap.S)
                    .error(R.mipmap.S)
                    .fallback(R.mipmap.S)
                    .build()
                // Loads imgRequest. With ContentScale.Crop the image is scaled to cover the whole
                // square, and whatever overflows is cut off.
                SubcomposeAsyncImage(
                    imgRequest,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            clip = true
                            shape = G3Shape()
                            // The image is drawn offscreen first and then clipped to G3Shape.
                            compositingStrategy = CompositingStrategy.Offscreen
                        }
                        .clickable {
                            // Tapping the image does not close the dialog; the callback decides
                            // that.
                            onBtnListener(info)
                        },
                    onSuccess = {
                        imageCacheKey = it.result.memoryCacheKey
                    },
                    contentScale = ContentScale.Crop
                )
            }
            // Clipping a 28dp square to 14dp corners makes it a circle, and because clip comes
            // before clickable, the press ripple is circular too.
            Image(
                painter = painterResource(id = R.mipmap.I),
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp)
                    .align(Alignment.TopEnd)
                    .clip(RoundedCornerShape(14.dp))
                    .clickable {
                        onCloseListener()
                    }
            )
        }
    }
}

/**
 * Composes IndexDialog with a fixed sample ItemInfo built from two texts, an image address and the
 * number 3.
 */
@Composable
fun IndexDilaogPreview() {
    val item = ItemInfo(
        "点击玩猴子超市",
        "签到成功！获取1k币",
        "http://online.example/upload/item/img/173047411889747.png",
        3
    )
    // Preview only; both callbacks do nothing.
    IndexDialog(item, {}, {})
}

/**
 * Lays out the pager above the tab row and keeps them in step through state. titles sets how many
 * tabs appear, but only pages 0 to 3 have content. count goes to every tab, but only the tab at
 * index 3 uses it.
 */
@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
@Composable
fun MainScreen(
    activity: BaseActivity,
    state: MutableState<Int>,
    pagerState: PagerState,
    titles: List<String>,
    count: Int,
    indexViewModel: IndexModel,
    findViewModel: FindViewModel,
    rankViewModel: RankViewModel,
    onTabListener: (Int) -> Unit,
    onLoadListener: () -> Unit
) {
    // Column order puts the pager first and the TabRow at the bottom; the pager's weight lets the
    // TabRow take its own height first.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The tab state follows the page the pager shows, set outside composition.
        LaunchedEffect(pagerState) { snapshotFlow { pagerState.currentPage }.collect { state.value = it } }
        // Swiping is off, so the page changes only when a tab calls scrollToPage. The pager takes
        // the height left over after the TabRow below it.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            userScrollEnabled = false
        ) { index ->
            when (index) {
                // Page 0 is the only page that receives onLoadListener, which it passes on to
                // IndexV2Screen.
                0 -> {
                    // Once each time page 0 comes into composition, not on its recompositions.
                    LaunchedEffect(Unit) { StatManager.mainIndexEvent() }
                    // The first callback starts the game from the item's gid and logs play_game
                    // with its name, and StatManager drops that event unless init has run. The
                    // second callback hands the item to GameUtil.gameTag.
                    IndexV2Screen(activity, indexViewModel, {
                        GameUtil.gamePlay(activity, it.gid)
                        //统计事件
                        StatManager.playGameEvent(it.name)
                    }, {
                        GameUtil.gameTag(activity, it)
                    }, onLoadListener)
                }

                // Same play and tag wiring as page 0, without a load callback; the stat event
                // fires again each time this page re-enters composition.
                1 -> {
                    LaunchedEffect(Unit) { StatManager.mainFindEvent() }
                    FindScreen(activity, findViewModel, {
                        GameUtil.gamePlay(activity, it.gid)
                        //统计事件
                        StatManager.playGameEvent(it.name)
                    }, {
                        GameUtil.gameTag(activity, it)
                    })
                }

                2 -> {
                    LaunchedEffect(Unit) { StatManager.mainRankEvent() }
                    RankScreen(activity, rankViewModel, {
                        GameUtil.gamePlay(activity, it.gid)
                        //统计事件
                        StatManager.playGameEvent(it.name)
                    }, {
                        GameUtil.gameTag(activity, it)
                    })
                }

                // The mine page gets only the activity, with no view model and no game callbacks.
                3 -> {
                    LaunchedEffect(Unit) { StatManager.mainMineEvent() }
                    MineV2Screen(activity)
                }
            }
        }

        // Indicator and divider are empty because CustomTab draws its own selected look from
        // state.value.
        TabRow(
            selectedTabIndex = state.value,
            indicator = {},
            divider = {},
            tabs = {
                titles.forEachIndexed { index, title ->
                    CustomTab(index, title, index == state.value, count, state) {
                        // Set before the scroll so the TabRow highlight does not wait for the
                        // pager.
                        state.value = index
                        // scrollToPage suspends, so it runs in the activity's lifecycleScope and
                        // is cancelled if that scope ends. state is set first, so the tab restyles
                        // before the page jump finishes.
                        activity.lifecycleScope.launch {
                            // scrollToPage jumps without animation. The snapshotFlow collector
                            // then writes the same index into state, which changes nothing.
                            pagerState.scrollToPage(index)
                        }
                        // Runs at once, before the scroll finishes, because launch returns without
                        // waiting.
                        onTabListener(index)
                    }
                }
            })
    }
}
