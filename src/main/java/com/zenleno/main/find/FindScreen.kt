/*
 * Builds the discovery screen: a nav bar with a search button above a lazy list made of an
 * optional quick-entry row followed by one row per entry of the view model's list. FindScreen
 * collects the view model's findState and passes it to FindList. Quick-entry and row taps go
 * through SkipUtil.skip, while game and tag taps go to the caller's listeners. When a scroll ends,
 * it decides video playback: on a mobile connection it calls resetVideo, otherwise it plays the
 * first visible row whose item style is 4 or hands control to Jzvd. A shared isScrolling state is
 * written by FindScreen and passed to every row.
 */
package com.zenleno.main.find

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.bean.FindData
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.SkipUtil
import com.zenleno.common.widget.MoreGameItemView
import com.zenleno.common.widget.QuickListView
import com.zenleno.search.SearchActivity
import cn.jzvd.Jzvd

/**
 * Renders FindData as one lazy list; listState is hoisted so the caller can inspect the visible
 * items and the scroll status.
 */
@Composable
fun FindList(
    data : FindData, listState : LazyListState,
    isScrolling: MutableState<Boolean>,
    onQuickListener : (ItemInfo) -> Unit, listener : (GameInfo) -> Unit ,tagListener : (TagInfo) -> Unit,
    listListener : (MoreGameData) -> Unit
){
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
    ) {
        var list = data.list

        // With this row present, data.list[0] sits at layout index 1, so layout indices and list
        // positions differ by one.
        if(data.quickList.size > 0){
            item(key = "quick"){
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(5.dp))

                QuickListView(
                    list = data.quickList,
                    onQuickListener = onQuickListener
                )
            }
        }

        // Each row's key is its position in data.list and the quick row's key is the String
        // "quick". That lets FindScreen treat an Int key as a direct list index, e.g. layout index
        // 3 with the quick row shown has key 2, meaning data.list[2].
        itemsIndexed(items = list , key = {index,_ ->  index}) { index, item ->
            MoreGameItemView(isScrolling =  isScrolling,index = index,
                play = item.changePlay,
                info = item,
                listener = { item ->
                    listener(item)
                },
                tagListener = tagListener,
            ) { item ->
                listListener(item)
            }
        }
    }
}
/**
 * Reads the view model's state and reacts to scroll stops and activity pause.
 */
@Composable
fun FindScreen(activity : BaseActivity, viewModel : FindViewModel, listener: (GameInfo) -> Unit,  tagListener : (TagInfo) -> Unit) {
    // This call is in the composable body, so it runs on each composition of FindScreen before
    // findState is read.
    viewModel.list()
    val findState = viewModel.findState.collectAsState()
    // 记住 LazyListState，以便外部控制
    val listState = rememberLazyListState()
    // 判断是否正在滚动
    val isScrolling = remember { mutableStateOf(false) }
    // The effect restarts whenever isScrollInProgress flips, cancelling the previous run, so the
    // body runs once when a scroll starts and once when it ends.
    LaunchedEffect(listState.isScrollInProgress) {
        isScrolling.value = listState.isScrollInProgress
        LogUtil.i("find", "isScrolling: ${isScrolling.value}")
        // Playback decisions are made only once scrolling has stopped.
        if(!isScrolling.value){
            if(NetworkUtil.isMobileConnected()){
                viewModel.resetVideo()
                //不自动播放
            }else{
                //wifi
                //检测可见的item中是否有大Banner,如果有播放第一个
                //如果没有，则恢复播放
                var autoPlay = false
                // playIndex is only used when autoPlay is true, so its starting value of 0 never
                // selects a row by itself.
                var playIndex = 0

                listState.layoutInfo.visibleItemsInfo.forEachIndexed { i, itemInfo ->
                    val index = itemInfo.index
                    LogUtil.i("find", "i: ${i},index:${index},key:${itemInfo.key}")
                    val key = itemInfo.key
                    // The check on autoPlay keeps the first match, and the Int check skips the
                    // "quick" row, whose key is a String.
                    if(!autoPlay && key is Int){
                        //先找到第一个视频播放
                        val item = findState.value.list[key]
                        if(item.item.style == 4){
                            autoPlay = true

                            playIndex = key

                        }
                    }
                }

                LogUtil.i("find", "autoPlay: $autoPlay,index:$playIndex", )
                if(autoPlay){
                    viewModel.playVideo(playIndex)
                }else{
                    // No visible row has style 4, so control goes to Jzvd.goOnPlayOnPause instead of
                    // playing a row.
                    Jzvd.goOnPlayOnPause()
                }
            }
        }
    }
    // Observe lifecycle events
    DisposableEffect(activity) {
        // On resume this observer only logs; playback resumes through the scroll-stop logic, not
        // here.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                LogUtil.i("find", "====FindScreen ON_RESUME====")
            }
        }
        activity.lifecycle.addObserver(observer)
        onDispose {
            activity.lifecycle.removeObserver(observer)
        }
    }
    // A second observer pauses Jzvd playback when the activity pauses. Keyed on activity, it is
    // removed and re-added if the activity changes, and removed when the screen leaves
    // composition.
    DisposableEffect(activity) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                LogUtil.i("find", "====FindScreen ON_PAUSE====")
                Jzvd.goOnPlayOnPause()
            }
        }
        activity.lifecycle.addObserver(observer)
        onDispose {
            activity.lifecycle.removeObserver(observer)
        }
    }
    Column(modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        NavBar(activity,activity.getString(R.string.navbar_game_find),false){
            Image(painter = painterResource(R.mipmap.ic_search), contentDescription = "",
                modifier = Modifier
                    .size(48.dp)
                    .padding(10.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // The search icon has no click indication and opens SearchActivity.
                        activity.startActivity(Intent(activity, SearchActivity::class.java))
                    })
        }

        // The unnamed lambda is the onQuickListener argument, so tapping a quick entry passes its
        // ItemInfo straight to SkipUtil.skip.
        FindList(data = findState.value, listState = listState, isScrolling = isScrolling,{
            SkipUtil.skip(activity,it)
        }, listener = listener, tagListener = tagListener) {
            LogUtil.i("", "listListener  skip:${it.item.skip},skipId:${it.item.skipId}")
            // Row-level taps skip using the nested item of MoreGameData, whose skip and skipId are
            // logged just above.
            SkipUtil.skip(activity = activity,it.item)
        }
    }
}
