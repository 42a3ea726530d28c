/*
 * Builds the home screen in Compose: a banner pager that advances on its own, optional quick,
 * track and challenge rows, the paged main list with a footer, and a scroll-to-top button.
 * IndexScreen collects the view model's list and track flows and owns the pager and scroll state.
 * It passes these, with click handlers that start skips, game launches or an H5 page, down to
 * showList, which decides which rows exist and calls onLoadListner near the end of the list. When
 * scrolling stops, IndexScreen scans the visible rows and asks the view model to play the first
 * one with style 4, except on mobile data. getBannerList chooses the banner source, so the pager
 * size, the nav-bar colour and the carousel all read the same list.
 */
package com.zenleno.main.index

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.base.shape.G3Shape
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameChallengeInfo
import com.zenleno.common.bean.GameData
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.IndexData
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.bean.TipInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.common.util.SkipUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.common.widget.QuickListView
import com.zenleno.h5.H5Activity
import com.zenleno.stat.StatManager
import cn.jzvd.Jzvd
import java.util.Random
import kotlin.math.absoluteValue
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows one banner image cropped to fill a rounded card, and passes the item to onSkip on tap.
 * Coil's memory cache is disabled for this request while the disk cache is keyed by the image URL,
 * so a banner that was loaded before is decoded again from disk instead of being kept in memory.
 * The same mipmap stands in while loading, on error and when the URL is null.
 */
@Composable
fun CarouselItem(
    itemInfo: ItemInfo,
    modifier: Modifier = Modifier,
    onSkip: ((ItemInfo) -> Unit)
) {
    var placeholder: MemoryCache.Key? = null
    Card(modifier = modifier.clip(RoundedCornerShape(10.dp))) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(itemInfo.img)
                .crossfade(true)
                .memoryCachePolicy(CachePolicy.DISABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(itemInfo.img)
                .placeholder(R.mipmap.T)
                .error(R.mipmap.T)
                .fallback(R.mipmap.T)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10.dp))
                .clickable {
                    onSkip(itemInfo)
                },
            error = painterResource(R.mipmap.T),
            onSuccess = { success ->
                placeholder = success.result.memoryCacheKey
            },
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Pager of banner cards with a page indicator laid over its bottom-end corner. Neighbouring pages
 * stay partly visible through the 10 dp horizontal content padding and shrink as they move away
 * from the centre. The caller owns pagerState, so the auto-advance loop and the nav-bar colour in
 * IndexScreen drive and observe the same pager.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CarouselList(
    list: List<ItemInfo>,
    pagerState: PagerState,
    onSkip: ((ItemInfo) -> Unit),
    modifier: Modifier
) {
    // A fast fling can move at most 10 pages before snapping, instead of the default snap
    // distance.
    val flingBehavior = PagerDefaults.flingBehavior(
        state = pagerState, pagerSnapDistance = PagerSnapDistance.atMost(10)
    )
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(300f / 180f),
        contentAlignment = Alignment.BottomEnd
    ) {
        // Pages are keyed by item id; for an index the list does not reach, the lambda returns the
        // fixed key 10000 and the page content below is skipped, so the list is never indexed out
        // of range.
        HorizontalPager(
            state = pagerState,
            modifier = modifier.fillMaxWidth().aspectRatio(300f / 180f),
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
            key = { index -> if (list.size > index) list[index].id else 10000 },
            flingBehavior = flingBehavior,
        ) { index ->
            if (list.size > index) {
                val item = list[index]
                CarouselItem(
                    item, modifier = Modifier
                        .graphicsLayer {
                            // Distance in pages between this page and the current scroll position.
                            // With currentPage 2, an offset fraction of 0.25 and index 3, the
                            // result is |2 - 3 + 0.25| = 0.75, and the scale is lerp(0.8, 1, 0.25)
                            // = 0.85. The centred page (offset 0) is drawn at full size.
                            val pageOffset =
                                ((pagerState.currentPage - index) + pagerState.currentPageOffsetFraction).absoluteValue
                            lerp(
                                start = 0.8f, stop = 1f, fraction = (1f - pageOffset)
                            ).also { scale ->
                                scaleX = scale
                                scaleY = scale
                            }
                        }
                        .aspectRatio(300f / 180f), onSkip = onSkip)
            }
        }
        // One mark per page, aligned to the right with 20 dp end and 15 dp bottom padding. The
        // current page is an 8x4 dp rounded bar and every other page is a 4 dp white dot.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(end = 20.dp, bottom = 15.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Bottom
        ) {
            // pageCount comes from the lambda given to rememberPagerState, so the number of marks
            // follows the banner list size.
            repeat(pagerState.pageCount) { iteration ->
                Box(
                    modifier = if (pagerState.currentPage == iteration) Modifier
                        .padding(all = 2.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color.White)
                        .size(8.dp, 4.dp) else Modifier
                        .padding(all = 2.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .size(4.dp)
                )
            }
        }
    }
}

/**
 * Renders CarouselList with two sample banners that share one image, a pager sized from that list
 * and a tap handler that does nothing.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CarouselListPreview() {
    val list = mutableListOf(
        ItemInfo(
            "", "", "https://images.example/upload/item/img/170752505451879.png", 1, "", 1, 0L, ""
        ), ItemInfo(
            "", "", "https://images.example/upload/item/img/170752505451879.png", 1, "", 1, 0L, ""
        )
    )
    val pageState = rememberPagerState(pageCount = {
        list.size
    })
    LaunchedEffect(pageState) {
        snapshotFlow { pageState.currentPage }.collect { page ->
        }
    }
    CarouselList(list, pageState, {

    }, modifier = Modifier)
}

/**
 * Feeds two named sample items to QuickListView with a click handler that does nothing.
 */
@Composable
fun QuickListPreview() {
    val list = mutableListOf(
        ItemInfo(
            "游戏1", "", "https://images.example/upload/item/img/170752505451879.png", 1, "", 1, 0L, ""
        ), ItemInfo(
            "游戏2", "", "https://images.example/upload/item/img/170752505451879.png", 1, "", 1, 0L, ""
        )
    )
    val modifier = Modifier
    QuickListView(list, {

    }, modifier)
}

/**
 * Track card, 104 dp high: a blurred copy of the game icon at 40% alpha fills the background
 * behind a centred column with the sharp icon and a single line of name. Tapping anywhere on the
 * card passes gameInfo to onTrackListener.
 */
@Composable
fun TrackItem(
    gameInfo: GameInfo, onTrackListener: ((GameInfo) -> Unit), modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .height(104.dp)
            .clickable {
                onTrackListener(gameInfo)
            },
        elevation = CardDefaults.cardElevation(
            defaultElevation = 10.dp
        )
    ) {
        Box(contentAlignment = Alignment.Center) {
            // Uses the same URL and disk cache key as the foreground icon, so both images can be
            // served from one cached file.
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(gameInfo.icon)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .diskCacheKey(gameInfo.icon)
                    .build(), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier
                    .alpha(0.4f)
                    .width(80.dp)
                    .height(104.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .blur(20.dp, 20.dp, BlurredEdgeTreatment(RoundedCornerShape(8.dp)))
            )
            Column(
                modifier = Modifier.padding(top = 4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                var placeholder: MemoryCache.Key? = null
                // 创建渐变色列表
                val gradientBrush = remember {
                    // The first and last colours are equal, so the sweep closes without a seam at
                    // its start angle. remember keeps a single brush across recompositions.
                    Brush.sweepGradient(
                        listOf(
                            Color(0xff9575cd),
                            Color(0xffba68c8),
                            Color(0xffe57373),
                            Color(0xffffb74d),
                            Color(0xfffff176),
                            Color(0xffaed581),
                            Color(0xff4dd0e1),
                            Color(0xff9575cd)
                        )
                    )
                }

                // 66 dp icon with a 2 dp gradient border drawn in G3Shape. A mipmap stands in
                // while loading, on error and for a null URL.
                SubcomposeAsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(gameInfo.icon)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .diskCacheKey(gameInfo.icon)
                        .placeholder(R.mipmap.S)
                        .error(R.mipmap.S)
                        .fallback(R.mipmap.S)
                        .build(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .size(66.dp)
                        .border(
                            BorderStroke(2.dp, gradientBrush), shape = G3Shape()
                        )
                        .graphicsLayer {
                            // A fraction of 1 gives lerp(0.8, 1, 1) = 1, so the icon is drawn at
                            // its full 66 dp.
                            lerp(
                                start = 0.8f, stop = 1f, fraction = 1f
                            ).also { scale ->
                                scaleX = scale
                                scaleY = scale
                            }
                        },
                    onSuccess = { success ->
                        placeholder = success.result.memoryCacheKey
                    })
                // The fixed 80 dp width matches the background image, so a long name is cut to one
                // line inside the card.
                Text(
                    modifier = Modifier
                        .paddingFromBaseline(top = 20.dp, bottom = 8.dp)
                        .width(80.dp),
                    text = gameInfo.name,
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Renders one TrackItem from a sample GameInfo with a no-op listener.
 */
@Composable
fun TrackItemPreview() {
    TrackItem(GameInfo(1, 1, "游戏1", "", "", "", emptyList(), "", "", ""), {

    })
}

/**
 * White 120 dp card with a horizontal row of TrackItem cards. The modifier argument is applied to
 * the LazyRow, not to the card, whose padding and height are fixed here.
 */
@Composable
fun TrackList(
    list: List<GameInfo>, onTrackListener: ((GameInfo) -> Unit), modifier: Modifier = Modifier
) {
    Card(
        modifier = Modifier
            .padding(start = 10.dp, top = 10.dp, end = 10.dp)
            .height(120.dp)
            .clip(RoundedCornerShape(10.dp)),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        LazyRow(
            modifier = modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Empty items of zero size at both ends: spacedBy(8.dp) still adds a gap next to each,
            // giving an 8 dp margin before the first card and after the last.
            item {}
            // Each card's click is forwarded with its own GameInfo.
            items(list) {
                TrackItem(gameInfo = it, {
                    onTrackListener(it)
                })

            }
            item {}
        }
    }
}

@Composable
fun TrackListPreview() {
    TrackList(
        mutableListOf(
            GameInfo(1, 1, "游戏1", "", "", "", emptyList(), "", "", ""),
            GameInfo(1, 2, "游戏2", "", "", "", emptyList(), "", "", "")
        ), {

        }
    )
}

/**
 * One challenge entry: a 48 dp icon above a 66 dp, single-line title. The whole column is clipped
 * to a rounded shape and clickable, so the ripple follows the rounded corners and passes info to
 * the listener.
 */
@Composable
fun GameChallengeItem(
    info: GameChallengeInfo, onGameChallengeListener: ((GameChallengeInfo) -> Unit)
) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .clip(RoundedCornerShape(10.dp))
            .clickable {
                onGameChallengeListener(info)
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        var placeholder: MemoryCache.Key? = null
        SubcomposeAsyncImage(
            modifier = Modifier
                .padding(top = 10.dp)
                .size(48.dp)
                .graphicsLayer {
                    lerp(
                        start = 0.8f, stop = 1f, fraction = 1f
                    ).also { scale ->
                        scaleX = scale
                        scaleY = scale
                    }
                },
            model = ImageRequest.Builder(LocalContext.current)
                .data(info.icon)
                .crossfade(true)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(info.icon)
                .placeholder(R.mipmap.S)  // 设置占位图资源
                .error(R.mipmap.S)        // 设置错误图资源
                .fallback(R.mipmap.S)     // 设置空白图资源（可选）
                .build(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            onSuccess = { success ->
                placeholder = success.result.memoryCacheKey
            }
        )
        Text(
            modifier = Modifier
                .padding(bottom = 2.dp)
                .paddingFromBaseline(top = 20.dp, bottom = 8.dp)
                .width(66.dp),
            text = info.title,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

/**
 * White, full-width card holding a 96 dp-high row of challenge entries. Its height wraps the row.
 */
@Composable
fun GameChallengeListView(
    list: List<GameChallengeInfo>,
    onGameChallengeListener: ((GameChallengeInfo) -> Unit)
) {
    Card(
        modifier = Modifier
            .padding(start = 10.dp, top = 10.dp, end = 10.dp)
            .wrapContentHeight()
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp)),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        LazyRow(
            modifier = Modifier
                .height(96.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Empty edge items; with spacedBy(2.dp) they add a 2 dp margin at each end of the row.
            item {

            }
            items(list) {
                GameChallengeItem(it, {
                    onGameChallengeListener(it)
                })
            }
            item {

            }
        }
    }
}

/**
 * Root of the home screen. It reads the view model's flows, keeps the banner pager, the
 * scroll-to-top state and the video autoplay logic, and hands them to showList. colorNavBar is
 * written from here to follow the current banner's bg_col. Playback is paused through Jzvd when
 * the activity pauses.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun IndexScreen(
    activity: BaseActivity,
    viewModel: IndexModel,
    colorNavBar: MutableState<Color>,
    listState: LazyListState,
    listener: ((GameInfo) -> Unit),
    tagListener: ((TagInfo) -> Unit),
    onLoadListner: (() -> Unit),
) {
    // collectAsState makes each new IndexData or track list trigger recomposition of this screen.
    val data = viewModel.listState.collectAsState()
    val trackState = viewModel.trackState.collectAsState()
    // Read again when the tracks change, as a login in this session fetches them.
    val loginState = rememberSaveable(trackState.value, init = LoginStateInitializer)
    // getBannerList reads stored data on each recomposition, so the page count follows any change
    // of the banner source.
    val size = getBannerList(data.value).size
    // Random starting banner. rememberPagerState uses initialPage only when it first creates the
    // state, so the new random values drawn on later recompositions do not move the pager.
    val randomPage = if (size > 0) Random().nextInt(size) else 0
    val pagerState = rememberPagerState(initialPage = randomPage, pageCount = { size })
    // derivedStateOf makes the button state change only when the first visible index crosses 0,
    // not on every scrolled pixel.
    val shouldShowButton = remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }
    val isScrolling = remember { mutableStateOf(false) }
    // 监听滚动状态
    LaunchedEffect(listState.isScrollInProgress) {
        // The effect is keyed on isScrollInProgress, so this body runs once when a scroll starts
        // and once when it stops. Only the stop case goes on to pick a video.
        isScrolling.value = listState.isScrollInProgress
        LogUtil.i("find", "isScrolling: ${isScrolling.value}")
        if (!isScrolling.value) {
            // The current video is reset before a new one is looked for, so a row scrolled out of
            // view does not keep its player state.
            viewModel.resetVideo();
            // On a mobile connection the scan is skipped, so no video starts on its own.
            if (NetworkUtil.isMobileConnected()) return@LaunchedEffect
            var find = false;
            var index = 0;
            // Only Int keys are considered. In showList the main rows are keyed by their position
            // in data.list, while the carousel, quick, track, challenge and footer rows use String
            // keys, so k indexes data.list directly. For visible keys "quick", 0, 1, where row 1
            // has style 4, index becomes 1. find stops later rows from replacing the first match.
            listState.layoutInfo.visibleItemsInfo.forEachIndexed { i, it ->
                LogUtil.i("find", "i: $i,index:${it.index},key:${it.key}")
                val k = it.key;
                if (!find && k is Int) {
                    val v = data.value.list[k].item;
                    if (v.style == 4) {
                        find = true;
                        index = k;
                    }
                }
            }
            if (find) {
                viewModel.playVideo(index);
            } else {
                // No style 4 row is visible, so any playing video is paused.
                Jzvd.goOnPlayOnPause();
            }

        }
    }

    // Keyed on the activity: the observer is added once and removed when this leaves composition
    // or the activity changes, so the lifecycle never keeps a stale observer.
    DisposableEffect(activity) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                Jzvd.goOnPlayOnPause()
            }
        }
        activity.lifecycle.addObserver(observer)
        onDispose {
            activity.lifecycle.removeObserver(observer)
        }
    }
    // The auto-advance and colour effects exist only while there are banners; if the list empties,
    // the branch leaves composition and both coroutines are cancelled.
    if (pagerState.pageCount > 0) {
        // Every 5 s, moves to the next page. The modulo wraps the last page back to the first, for
        // example with size 3: 2 → 0.
        LaunchedEffect(true) {
            while (true) {
                delay(5000)
                val nextPage = (pagerState.currentPage + 1) % size
                pagerState.animateScrollToPage(nextPage)
            }
        }

        // snapshotFlow emits on each change of the current page. The colour is first set to
        // transparent, then replaced by the banner's bg_col parsed as a colour, with an empty
        // string read as white. A page with no banner or a null bg_col leaves it transparent.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.currentPage }.collect { page ->
                colorNavBar.value = Color.Transparent;
                getBannerList(data.value).getOrNull(page)?.bg_col?.let {
                    colorNavBar.value = Color(
                        android.graphics.Color.parseColor(
                            it.ifEmpty {
                                "#ffffff"
                            })
                    )
                }
            }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {
        // Handlers in order: quick items go to SkipUtil, tracks launch the game by gid and log a
        // play event, challenges open an H5 page, banners and more-list rows go to SkipUtil.
        showList(
            data.value, trackState, listState, loginState, pagerState, isScrolling, listener, tagListener,
            {
                SkipUtil.skip(activity, it)
            }, {
                GameUtil.gamePlay(activity, it.gid)
                StatManager.playGameEvent(it.name)
            }, {
                // With no network connection, a toast is shown and the H5 page is not opened.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return@showList
                }
                // H5Activity receives the challenge detail URL under "url" and style 1 under
                // "style".
                val i = Intent(activity, H5Activity::class.java)
                val url = UrlUtil.gameChallengeDetail(it.id)
                LogUtil.i(SkipUtil.TAG, "skip skip url:$url")
                i.putExtra("url", url)
                i.putExtra("style", 1)
                activity.startActivity(i)
            },
            onLoadListner,
            {
                SkipUtil.skip(activity, it)
            },
            {
                SkipUtil.skip(activity, it.item)
            },
            Modifier
                .background(Color.Transparent)
        )
        // Overlay in the bottom-end corner with the scroll-to-top button.
        Box(
            modifier = Modifier.align(Alignment.BottomEnd), contentAlignment = Alignment.TopStart
        ) {
            val coroutineScope = rememberCoroutineScope()
            // The alpha fades over 300 ms alongside AnimatedVisibility's own enter and exit, so
            // the button both fades and animates in or out when the first item scrolls away or
            // returns.
            val alpha by animateFloatAsState(
                targetValue = if (shouldShowButton.value) 1f else 0f,
                animationSpec = TweenSpec(300)
            )
            AnimatedVisibility(
                visible = shouldShowButton.value,
            ) {
                Box(
                    modifier = Modifier
                        .size(70.dp)
                        .padding(end = 20.dp, bottom = 20.dp)
                        .border(
                            width = 1.dp, color = colorResource(R.color.d), shape = CircleShape
                        )
                        .clip(CircleShape)
                        .alpha(alpha)
                        .clickable(onClick = {
                            coroutineScope.launch {
                                // scrollToItem is a suspend call, so it runs in the remembered
                                // scope. It jumps to the top without animating.
                                listState.scrollToItem(0)
                            }
                        }),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        modifier = Modifier
                            .size(50.dp)
                            .padding(10.dp),
                        painter = painterResource(R.mipmap.i0),
                        contentDescription = null
                    )
                }
            }

        }
    }
}

/**
 * Lays out the home LazyColumn in a fixed order: carousel, quick row, tracks, challenges, the main
 * rows, then one footer. Each optional row is added only when its data is non-empty; tracks also
 * need a non-empty loginState. Rows use stable keys, so Compose keeps their state when optional
 * rows appear or disappear.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun showList(
    data: IndexData,
    trackState: State<GameData>,
    listState: LazyListState,
    loginState: MutableState<String>,
    pagerState: PagerState,
    isScrolling: MutableState<Boolean>,
    listener: ((GameInfo) -> Unit),
    tagListener: ((TagInfo) -> Unit),
    onQuickListener: ((ItemInfo) -> Unit),
    onTrackListener: ((GameInfo) -> Unit),
    onGameChallengeListener: ((GameChallengeInfo) -> Unit),
    onLoadListner: (() -> Unit),
    onSkipListener: ((ItemInfo) -> Unit),
    listListener: ((MoreGameData) -> Unit),
    modifier: Modifier = Modifier,
) {
    // A derived state, so the load check below reruns only when the last visible index changes
    // (layoutInfo changes on every measure: read in the list content it re-measured every frame).
    val lastVisibleItem by remember(listState) { derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 } }
    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
        // The carousel row is always added, even when the banner list is empty.
        item(key = "carouse") {
            CarouselList(getBannerList(data), pagerState, onSkipListener, modifier)
        }
        if (data.quickList.isNotEmpty()) {
            item(key = "quick") {
                QuickListView(data.quickList, onQuickListener, Modifier)
            }
        }
        // Tracks need both a non-empty login state and a non-empty track list.
        if (loginState.value.isNotEmpty() && trackState.value.list.isNotEmpty()) {
            item(key = "track") {
                TrackList(trackState.value.list, onTrackListener)
            }
        }
        if (data.challengeList.isNotEmpty()) {
            item(key = "challenge") {
                GameChallengeListView(data.challengeList, onGameChallengeListener)
            }
        }
        // The key is the item's position, which the video lookup in IndexScreen relies on
        itemsIndexed(items = data.list, key = { i, _ ->
            i
        }) { i, item ->
            showListItem(
                i,
                item,
                isScrolling,
                listener,
                tagListener,
                listListener
            )
        }
        // Checked while the list content is built: the load runs only when nothing is loading,
        // more pages exist, page is above 1, and the last visible index is within 4 of the end of
        // data.list. With 20 rows, index 16 gives 20 > 20, false; index 17 gives 21 > 20, so
        // onLoadListner is called. The index counts header rows too, since it comes from the
        // LazyColumn.
        if (data.loading == 0 && data.more == 1 && data.page > 1 && lastVisibleItem + 4 > data.list.size) {
            LogUtil.i("加载状态", "===========page:${data.page}")
            onLoadListner()
        }
        // Footer: a 24 dp spinner while loading, a 10 dp spacer once there are no more pages,
        // otherwise showListFooter with the load callback.
        if (data.loading == 1) {
            item(key = "more1") {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                }
            }
        } else if (data.more == 0) {
            item(key = "more2") {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp)
                )
            }
        } else {
            item(key = "more3") {
                showListFooter(onLoadListner)
            }
        }
    }
}

/**
 * Picks the newbie banners while the stored int under "start" is at most 3, otherwise the regular
 * banners. Callers read it on each composition, so the choice follows the stored value.
 */
fun getBannerList(data: IndexData): List<ItemInfo> = (if (ShareDataUtil.getIntValue("start") <= 3) {
    data.newbieBannerList
} else {
    data.bannerList
})

/**
 * Linear interpolation: fraction 0 gives start and 1 gives stop. It is not clamped, so lerp(0.8,
 * 1, -0.5) = 0.7.
 */
fun lerp(start: Float, stop: Float, fraction: Float): Float {
    return (start + fraction * (stop - start))
}

/**
 * Shows the tips stacked in a column, each 30 dp high, inside a 30 dp window, and scrolls down one
 * tip per cycle so only one tip is visible at a time.
 */
@Composable
fun VerticalTextCarousel(
    texts: List<TipInfo>,
    durationPerItem: Int = 3000,
    transitionDuration: Int = 500
) {
    // The index is the LaunchedEffect key. Changing it at the end of the effect restarts the
    // effect, which is what forms the loop.
    val currentIndex = remember { mutableIntStateOf(0) }
    val scrollState = androidx.compose.foundation.rememberScrollState()
    val density = LocalDensity.current
    // 自动滚动效果
    LaunchedEffect(currentIndex.intValue) {
        launch {
            // The scroll offset is in pixels: index 2 scrolls two 30 dp tips, 120 px at density 2.
            // The scroll is launched so it runs alongside the wait below instead of delaying it.
            scrollState.animateScrollTo(
                value = currentIndex.intValue * with(density) { 30.dp.roundToPx() }
            )
        }
        // With the defaults, each tip stays for 3000 + 500 = 3500 ms before the index advances.
        // The modulo wraps the last tip back to 0, which scrolls the column back to the top.
        delay((durationPerItem + transitionDuration).toLong())
        currentIndex.intValue = (currentIndex.intValue + 1) % texts.size
    }
    // The fixed 30 dp height, together with verticalScroll, clips the column to a single tip.
    // scrollState is the one the effect animates.
    Column(
        modifier = Modifier
            .padding(start = 10.dp, top = 6.dp)
            .height(30.dp)
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.Start
    ) {
        // Each tip is rounded on every corner except the top-start one.
        texts.forEach {
            Text(
                modifier = Modifier
                    .height(30.dp)
                    .clip(
                        RoundedCornerShape(
                            topStart = 0.dp, topEnd = 10.dp, bottomEnd = 10.dp, bottomStart = 10.dp
                        )
                    )
                    .background(colorResource(R.color.e))
                    .padding(start = 10.dp, end = 10.dp, top = 6.dp, bottom = 6.dp),
                text = it.tip,
                fontSize = 12.sp,
                color = colorResource(R.color.E),
                textAlign = TextAlign.Center
            )
        }
    }
}
