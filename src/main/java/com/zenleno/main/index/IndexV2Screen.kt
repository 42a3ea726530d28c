/*
 * Builds a home screen from a tab list stored as JSON, or from a single tab titled 推荐 when none is
 * stored, and shows a search bar with a sign button, a scrollable tab strip and a horizontal pager
 * with one page per tab. Each tab's skip value picks what its page composes: GameListScreen with a
 * view model keyed by the tab, H5TabScreen with a remembered per-tab holder, IndexScreen, or
 * nothing. The tab strip and the pager share pageState, and the pager writes its current page into
 * it. IndexScreen gets listState and colorNavBar, and the scroll position of listState sets the
 * fade of the top gradient and the colours of the bar on page 0.
 */
package com.zenleno.main.index

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.H5TabWebViewInfo
import com.zenleno.common.bean.IndexTabData
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.UserUtil
import com.zenleno.game.list.GameListScreen
import com.zenleno.game.list.GameListViewModel
import com.zenleno.h5.H5TabScreen
import com.zenleno.search.SearchActivity
import com.zenleno.stat.StatManager
import com.zenleno.user.login.LoginActivity
import com.zenleno.user.sign.SignActivity

@SuppressLint("UnrememberedMutableState")
@Composable
fun IndexV2Screen(activity: BaseActivity,viewModel: IndexModel,listener: (info: GameInfo) -> Unit,tagListener: (tag: TagInfo) -> Unit,onLoadListener:()->Unit){
    // Read again on every composition, so a changed stored value takes effect the next time this
    // screen recomposes.
    var topTabDataInfo= ShareDataUtil.getStrValue("indexTab")

    LogUtil.i("index","index tab content:${topTabDataInfo}")

    var data=IndexTabData()
    if(TextUtils.isEmpty(topTabDataInfo)){
        topTabDataInfo="{\"list\":[{\"title\":\"推荐\"}]}"
    }

    // After the fallback above the string is never empty, so this branch always runs and data is
    // always replaced by the parsed object.
    if(!TextUtils.isEmpty(topTabDataInfo)){
        data= JsonUtil.getObject(IndexTabData::class.java,topTabDataInfo)
    }

    LogUtil.i("", "size:===" + data.list.size)

    // Covers stored JSON that parses but has no tabs, such as {"list":[]}. The pager and the tab
    // strip then still have one tab.
    if (data.list.size <= 0) {
        val info= ItemInfo()
        info.title="推荐"
        data.list= mutableListOf(info)
    }

    // Rebuilt on every composition; the view models themselves are kept by the ViewModelStore
    val viewModels = mutableStateListOf<ViewModel?>()

    val h5States= remember { mutableStateListOf<H5TabWebViewInfo?>()}

    for(item in data.list){
        if(item.skip==21) {
            val key="${item.skip}_${item.skipId}"

            // The key is skip and skipId joined, so a tab with skipId 3 gets "21_3". The factory
            // runs only the first time a key is asked for, and later compositions get the same
            // instance back.
            val viewModel = viewModel<GameListViewModel>(
                key = key,
                factory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        val viewModel = GameListViewModel()
                        viewModel.listId = item.skipId
                        return viewModel as T
                    }
                })

            // Set again because an instance from the store keeps whatever listId it already had.
            viewModel.listId = item.skipId
            LogUtil.i("index","viewModel:$viewModel,listId:${viewModel.listId}")

            // viewModels stays index-aligned with data.list, with null for every tab that is not a
            // game list, so the pager can look one up by page index.
            viewModels.add(viewModel)
        }else{
            viewModels.add(null)
        }

        // h5States is remembered: only a tab it holds no entry for yet gets one, so a
        // recomposition adds nothing and each tab keeps its holder.
        if(h5States.size < viewModels.size) {
            // Only tabs whose skip is 1 get a holder. Every other index holds null so the indices
            // still line up with data.list.
            if(item.skip==1){
                h5States.add(H5TabWebViewInfo(null, false))
            }else{
                h5States.add(null)
            }
        }
    }

    // A state the tab strip reads and sets (IndexV2ItemContent)
    val pageState = remember { mutableStateOf(0) }
    var page by pageState
    // The page count is read from data.list through the lambda, so it follows the tab list of the
    // latest composition.
    val pagerState = rememberPagerState(pageCount = { data.list.size })
    // page follows the page the pager shows (a swipe included), not the last page it composed.
    LaunchedEffect(pagerState) { snapshotFlow { pagerState.currentPage }.collect { pageState.value = it } }

    val colorNavBar = remember{ mutableStateOf(Color.Transparent)}

    val listState = rememberLazyListState()
    // The offset maps linearly onto 0 to 1 across the first 400 px of the first item, so an offset
    // of 200 gives 0.5. Any scroll past that point, or a first visible index above 0, gives 1.
    // derivedStateOf makes readers recompose only when the result changes, not on every scroll
    // frame.
    val alphaRate by remember{ derivedStateOf{(if(listState.firstVisibleItemIndex<=0&&listState.firstVisibleItemScrollOffset<=400) (listState.firstVisibleItemScrollOffset/(400).toFloat())  else  1.0f)}}
    // Turns true once the first item has scrolled more than 100 px (alphaRate is 0.25 there) or is
    // off screen.
    val isWhiteNavBarState = remember{ derivedStateOf{listState.firstVisibleItemIndex>0||listState.firstVisibleItemScrollOffset>100}}
    val isWhiteNavBar by isWhiteNavBarState
    //状态栏字体白色与黑色判断
    activity.setStatusBarFontBlack(isWhiteNavBar)

    LogUtil.i("topTab","alphaRate:$alphaRate")

    // Children draw in order, so the 300 dp gradient sits behind the bar, the tab strip and the
    // pager.
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {

        // The gradient uses colorNavBar only on page 0. IndexScreen holds the same state, so a
        // colour it sets shows up here. On other pages every stop is transparent.
        val brush = Brush.verticalGradient(
            listOf(
                if (page == 0) colorNavBar.value else Color.Transparent,
                if (page == 0) colorNavBar.value else Color.Transparent,
                Color.Transparent
            )
        )

        // On page 0 the gradient fades out as the list scrolls: an offset of 200 gives alpha 0.5,
        // and past 400 it is fully gone.
        Column(modifier = Modifier
            .background(
                brush,
                alpha = if (page == 0) 1.0f - alphaRate else 1.0f
            )
            .fillMaxWidth()
            .height(300.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Column {
                Spacer(modifier = Modifier.statusBarsPadding())
                Spacer(modifier = Modifier.height(48.dp))
            }
        }

        Column (modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // On page 0 before isWhiteNavBar turns true both stops are transparent, so the
            // gradient behind shows through. Otherwise the bar and tab strip sit on opaque white.
            Column(modifier = Modifier
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            if (isWhiteNavBar || page != 0) Color.White else Color.Transparent,
                            if (isWhiteNavBar || page != 0) Color.White else Color.Transparent
                        )
                    ),
                    alpha = if (isWhiteNavBar || page != 0) 1.0f else 1.0f - alphaRate
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // Off page 0 the bar is always drawn in its white style, whatever the scroll
                // position.
                SearchNavBar(
                    isWhiteNavBar = if (page == 0) isWhiteNavBar else true,
                    onSearch = {
                        StatManager.mainSearchEvent()
                        activity.startActivity(Intent(activity,SearchActivity::class.java))
                    }, onSign = {
                        StatManager.mainSignEvent()
                        if (!NetworkUtil.isConnected()) {
                            // The network check comes before the login check, so an offline user
                            // sees the toast and is never sent to LoginActivity. The stat event
                            // above fires in every case.
                            ToastUtil.show(R.string.b)
                            return@SearchNavBar
                        }

                        if (!UserUtil.isLogin()) {
                            // Returning here keeps a logged-out user from also opening
                            // SignActivity.
                            activity.startActivity(Intent(activity,LoginActivity::class.java))
                            return@SearchNavBar
                        }

                        activity.startActivity(Intent(activity,SignActivity::class.java))
                    })

                LazyRow(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                    // Keyed by the tab's id. A tap selects the tab and moves the pager to it.
                    items(data.list.size, key = IndexV2KeyAdapter(IndexV2ItemKey, data.list), contentType = IndexV2ContentTypeAdapter(data.list)) { index ->
                        IndexV2ItemContent(this, index, data.list, pageState, activity, pagerState, isWhiteNavBarState)
                    }
                }

            }

            HorizontalPager(state = pagerState, modifier = Modifier.wrapContentWidth()) { index ->
                LogUtil.i("IndexV2", "page:$index")
                val skip=data.list[index].skip
                when(skip){
                     21->{//游戏列表
                         // Called while this page composes, after the parent's call with
                         // isWhiteNavBar.
                         activity.setStatusBarFontBlack(true)
                         when (data.list[index].skipId) {
                             // A game-list tab whose skipId is not 1 to 4 composes an empty page.
                             1, 2, 3, 4 -> {
                                 // Non-null because the loop above put a view model at every index
                                 // whose skip is 21.
                                 val gameListViewModel = viewModels[index] as GameListViewModel
                                 // Runs on every composition of this page, so repeat calls must be
                                 // safe for GameListViewModel.
                                 gameListViewModel.fistLoad()
                                 GameListScreen(activity = activity, viewModel = gameListViewModel, listener = listener, tagListener = tagListener)
                             }
                         }
                     }
                     1->{
                         // The !! holds because a holder was created at every index whose skip was
                         // 1 when h5States was first filled.
                         H5TabScreen(activity,viewModel,data.list[index],h5States[index]!!)
                     }
                     0->{
                         // listState and colorNavBar are handed over here, so the scroll state
                         // this screen reads comes from IndexScreen's list.
                         IndexScreen(activity, viewModel, colorNavBar, listState, listener, tagListener, onLoadListener)
                     }
                    else->{
                        // Unmatched skip values show no content and only switch the status bar
                        // text colour.
                        activity.setStatusBarFontBlack(true)
                    }
                }
            }
        }
    }
}

@Composable
fun SearchNavBar(modifier: Modifier = Modifier,isWhiteNavBar:Boolean,onSearch:()->Unit,onSign:()->Unit){
    Column(modifier=modifier
        .fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
       // Remembered so the same source survives recompositions. With indication null, a tap on the
       // bar shows no ripple.
       val interactionSource = remember {
           MutableInteractionSource()
       }
        // The whole 48 dp bar below the status bar opens search. The sign column inside has its
        // own clickable, which takes taps on it before this one does.
        Column(
            modifier = Modifier
                .fillMaxWidth(1f)
                .statusBarsPadding()
                .height(48.dp)
                .align(Alignment.CenterHorizontally)
                .clickable(interactionSource = interactionSource, indication = null, onClick = onSearch),
            verticalArrangement = Arrangement.Center
        ) {
            // The search field takes all the width that the sign column at the end leaves over,
            // through weight(1f).
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 内容
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .height(30.dp)
                        .padding(start = 10.dp, end = 5.dp)
                        .background(
                            colorResource(if (isWhiteNavBar) R.color.a else R.color.q),
                            shape = RoundedCornerShape(15.dp)
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Spacer(modifier = Modifier.size(10.dp))
                    androidx.compose.foundation.Image(
                        painter = painterResource(if (isWhiteNavBar) R.mipmap.C else R.mipmap.D),
                        contentDescription = "",
                        modifier = Modifier
                            .width(14.dp)
                            .height(14.dp)
                    )

                    Spacer(modifier = Modifier.size(5.dp))

                    val context = LocalContext.current.getString(R.string.I0)
                    androidx.compose.material3.Text(
                        text = context,
                        color = colorResource(if (isWhiteNavBar) R.color.f else R.color.E),
                        fontSize = 14.sp
                    )

                }

                // Clipping before clickable limits the press ripple to the 10 dp rounded shape.
                // The inner padding enlarges the touch area around the icon and label.
                Column(
                    modifier = Modifier
                        .padding(start = 0.dp, end = 10.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { onSign() }
                        .padding(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 4.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    androidx.compose.foundation.Image(
                        painter = painterResource(if(isWhiteNavBar) R.mipmap.n else R.mipmap.m),
                        contentDescription = "",
                        modifier = Modifier
                            .width(18.dp)
                            .height(18.dp)
                    )

                    Spacer(modifier = Modifier.size(2.dp))
                    val signLabel = LocalContext.current.getString(R.string.Z)
                    androidx.compose.material3.Text(
                        text = signLabel,
                        color = colorResource(if (isWhiteNavBar) R.color.m else R.color.E),
                        fontSize = 10.sp
                    )
                }
            }
        }
        }
}
