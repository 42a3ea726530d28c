/*
 * Shows a paged list of games and loads further pages as the user scrolls. The activity reads the
 * list id and title from its intent, starts the view model's first load, then composes a nav bar
 * above GameListScreen. GameListScreen collects the view model's state flow and watches scrolling:
 * when scrolling stops it chooses a visible video item to play, or pauses video through Jzvd.
 * GameList draws the items in a LazyColumn, requests the next page as the end comes near, and
 * shows a footer for loading, for the end of the list or for a tap to load more. It also shows a
 * back-to-top button once the first item has scrolled out of view.
 */
package com.zenleno.game.list

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.GameListData
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.SkipUtil
import com.zenleno.common.widget.MoreGameItemView
import cn.jzvd.Jzvd
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.launch

class GameListActivity : BaseActivity() {
    private var title: String = "" //游戏列表标题
    val viewModel: GameListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "listId" extra falls back to 0. It is set before fistLoad() so the first
        // request carries it.
        viewModel.listId = intent.getIntExtra("listId", 0)
        title = intent.getStringExtra("title").toString()
        // This runs on every onCreate. The ViewModel keeps its data across recreation, so only a
        // list with nothing loaded yet is fetched; a rotation asks for no page.
        viewModel.fistLoad()
        setContent() {
            ShoukaiandroidappTheme() {
                Surface(
                    modifier = Modifier
                        .fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The nav bar gets the title read from the intent and an empty right-hand
                        // slot.
                        NavBar(activity, title, rightContent = {})
                        // The first callback starts the game by its gid and then records a play
                        // event under its name. The second passes a tapped tag to
                        // GameUtil.gameTag.
                        GameListScreen(
                            activity,
                            viewModel,
                            { gameBean ->
                                GameUtil.gamePlay(activity, gameBean.gid)
                                StatManager.playGameEvent(gameBean.name)
                            },
                            { gameBean ->
                                GameUtil.gameTag(activity, gameBean)
                            })
                    }
                }
            }
        }
    }
}

/**
 * Builds the list from the given GameListData and reports user actions only through the callbacks.
 * onLoadListener runs both when the end of the list comes near and when the footer text is tapped.
 */
@Composable
fun GameList(
    data: GameListData,
    listState: LazyListState,
    isScrolling: MutableState<Boolean>,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    listListener: (MoreGameData) -> Unit,
    onLoadListener: () -> Unit
) {
    // 监听 LazyListState 的状态，判断是否显示悬浮按钮
    val showButton = remember {
        derivedStateOf {
            // This is true only when item 0 is fully off screen. For example, if item 0 is half
            // scrolled away the index is still 0, so the button stays hidden.
            listState.firstVisibleItemIndex > 0
        }
    }

    val list = data.list
    // A derived state, so the check below reruns only when the last visible index changes
    // (layoutInfo changes on every measure: read in the list content it re-measured every frame).
    val lastVisibleItemIndex by remember(listState) { derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 } }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
            // Each key is the item's position in the list. GameListScreen reads an Int key
            // straight back as an index into dataState.list. Keys stay stable when a page is
            // appended, because new items only go at the end.
            itemsIndexed(list, key = { index, item -> index }) { index, item ->
                MoreGameItemView(
                    isScrolling, index, item.changePlay, item, { listener(it) }, tagListener, { listListener(it) }
                )
            }
            // 检查是否需要加载更多
            // Runs while the list content is being built, so it can fire on any recomposition that
            // meets the condition. Example: with 20 items, a last visible index of 17 gives 21 >
            // 20 and loads; 16 gives 20 and does not. With nothing laid out the index falls back
            // to 0.
            if (data.loading == 0 && data.more == 1 && data.page > 1 && lastVisibleItemIndex + 4 > data.list.size) {
                LogUtil.i("加载状态", "===========page:${data.page},index:${lastVisibleItemIndex}")
                onLoadListener()
            }
            // The footer keys are strings, so they cannot clash with the Int item keys. The Int
            // check in GameListScreen also skips them.
            when (data.loading) {
                1 -> {
                    item(key = "more1") {
                        LoadingView()
                    }
                }

                else -> {
                    // A more value of 0 from the last response marks the end of the list, so only
                    // the end text is shown and no further load is offered.
                    if (data.more == 0) {
                        item(key = "more2") {
                            MoreView(0.dp)
                        }
                    } else {
                        // Shown whenever no load is running and more is not 0. Tapping it asks for
                        // the next page whatever the scroll position.
                        item(key = "more3") {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(50.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = LocalContext.current.getString(R.string.a0),
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(4.dp))
                                        .clickable {
                                            onLoadListener()
                                        },
                                    color = colorResource(id = R.color.d),
                                    fontSize = 14.sp
                                )
                            }
                        }
                    }
                }
            }
        }
        // “回到顶部”按钮，只有在首屏不可见时显示
        Box(
            modifier = Modifier.align(Alignment.BottomEnd)
        ) {
            // scrollToItem is a suspend function, so the click needs a coroutine scope tied to
            // this composition.
            val coroutineScope = rememberCoroutineScope()

            // 动画状态
            val buttonAlpha by animateFloatAsState(
                targetValue = if (showButton.value) 1f else 0f,
                animationSpec = TweenSpec(durationMillis = 300)
            )
            // AnimatedVisibility adds or removes the button. The alpha tween above fades it within
            // the same 300 ms window.
            AnimatedVisibility(visible = showButton.value) {
                Box(
                    modifier = Modifier
                        .size(70.dp)
                        .padding(end = 20.dp, bottom = 20.dp)
                        .border(1.dp, colorResource(id = R.color.d), shape = CircleShape)
                        .clip(CircleShape)
                        .alpha(buttonAlpha)
                        .clickable {
                            coroutineScope.launch {
                                // This jumps to the top without animating. After that
                                // firstVisibleItemIndex is 0, so showButton becomes false and the
                                // button hides itself.
                                listState.scrollToItem(0)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.i0),
                        contentDescription = null,
                        modifier = Modifier
                            .size(50.dp)
                            .padding(10.dp)
                    )
                }
            }
        }
    }
}

// 加载数据并展示列表
@Composable
fun GameListScreen(
    activity: BaseActivity,
    viewModel: GameListViewModel,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit
) {
    // 使用 collectAsState() 收集 StateFlow 数据
    val dataState by viewModel.dataState.collectAsState()

    // 创建 LazyListState，记住列表滚动状态
    val listState = rememberLazyListState()

    // The same MutableState object is handed to every MoreGameItemView, so each item can read the
    // current scroll flag.
    var isScrolling = remember { mutableStateOf(false) }
    // The effect restarts each time isScrollInProgress flips. Its body only acts when scrolling
    // has just stopped.
    LaunchedEffect(listState.isScrollInProgress) {
        isScrolling.value = listState.isScrollInProgress
        // 判断视频是否播放
        LogUtil.i("game list", "isScrolling: ${isScrolling.value}")
        if (!isScrolling.value) {
            // 如果网络使用非wifi
            if (NetworkUtil.isMobileConnected()) {
                // On a mobile connection nothing autoplays. resetVideo sets play and changePlay to
                // 0 on every item.
                viewModel.resetVideo()
            } else {
                // Only the first visible item with style 4 is picked. For example, if items 3 to 8
                // are visible and items 5 and 7 are videos, index 5 plays.
                var autoPlay = false
                var autoPlayIndex = 0
                // 取出可见范围内全部索引key，如果存在视频样式的数据，才调用自动播放
                // index：临时索引
                // item 取出的数据对象
                // key：数据索引
                listState.layoutInfo.visibleItemsInfo.forEachIndexed { index, item ->
                    LogUtil.i("game list", "i: $index,index:${item.index},key:${item.key}")
                    val key = item.key
                    // Footer entries have String keys and are skipped here. An Int key is the
                    // item's position, given the index keys set in GameList.
                    if (!autoPlay && key is Int) {
                        // 视频样式
                        if (dataState.list[key].item.style == 4) {
                            autoPlay = true
                            autoPlayIndex = key
                        }
                    }
                }
                LogUtil.i("game list", "autoPlay: $autoPlay,index:$autoPlayIndex")
                if (autoPlay) {
                    // playVideo changes the item's fields in place rather than publishing a new
                    // flow value. It does nothing if changePlay is already 1, so a second stop on
                    // the same item does not set it again.
                    viewModel.playVideo(autoPlayIndex)
                } else {
                    // 刷新视频状态
                    Jzvd.goOnPlayOnPause()
                }
            }
        }
    }

    // The observer is added for the lifetime of this composition and removed in onDispose, so it
    // cannot outlive the screen. On ON_RESUME it only logs.
    DisposableEffect(activity) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                LogUtil.i("game list", "====game list Screen ON_RESUME====")
            }
        }
        activity.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            activity.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // A second observer, kept separate from the first, pauses video through Jzvd whenever the
    // activity gets ON_PAUSE.
    DisposableEffect(activity) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                LogUtil.i("game list", "====game list ON_PAUSE====")
                // 页面不可见时，停止所有视频
                Jzvd.goOnPlayOnPause()
            }
        }
        activity.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            activity.lifecycle.removeObserver(lifecycleObserver)
        }
    }
    // 调用通用组件，传入数据
    GameList(
        dataState,
        listState,
        isScrolling,
        listener,
        tagListener,
        { item ->
            SkipUtil.skip(activity, item.item)
        }
    ) {
        // loading() sets loading to 1 on the current data before its request starts. The load
        // check in GameList reads this, so no new request fires until the result is published with
        // loading back at 0.
        viewModel.loading()
    }
}

// List footer while a page loads: a small spinner, as in LoadMoreList.
@Composable
fun LoadingView() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 10 dp padding around a 20 dp indicator makes this footer 40 dp tall.
        CircularProgressIndicator(
            modifier = Modifier
                .padding(10.dp)
                .size(20.dp),
            color = colorResource(R.color.f),
            strokeWidth = 3.dp
        )
    }
}

// List footer once no page is left; top is the space above it.
@Composable
fun MoreView(top: Dp) {
    // The height is fixed at 50 dp, plus the given top padding. GameList passes 0.dp, so its end
    // footer is exactly 50 dp.
    Column(
        modifier = Modifier
            .padding(top = top)
            .fillMaxWidth()
            .height(50.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.a9),
            color = colorResource(id = R.color.f),
            fontSize = 14.sp
        )
    }
}
