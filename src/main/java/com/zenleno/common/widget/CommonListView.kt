/*
 * Shows a paged list of game entries with a status row at the end and a round button that jumps
 * back to the top. CommonListView creates one LazyListState and hands it to both showList, which
 * draws the rows and decides when to request the next page, and topBtn, which shows once the first
 * row has scrolled off. Paging is driven by the loading, more and page fields of GameData, and new
 * pages are asked for only through onLoadListner.
 */
package com.zenleno.common.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.common.bean.GameData
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import kotlinx.coroutines.launch

@Composable
fun CommonListView(data: GameData, onGameListener: (GameInfo) -> Unit, onGameTagListener: (TagInfo) -> Unit,
                 onLoadListner:()->Unit
) {
    // 创建一个Box来包含LazyColumn和按钮
    Box(modifier = Modifier.fillMaxSize(),contentAlignment = Alignment.BottomEnd) {
        // The same state object feeds the list and the scroll-to-top action, so the button acts on
        // the list being shown.
        val listState = rememberLazyListState()
        // derivedStateOf makes this recompose only when the boolean flips, not on every change of
        // the first visible index.
        val showButton by remember {
            derivedStateOf {
                listState.firstVisibleItemIndex>0
            }
        }
        val scope= rememberCoroutineScope()
        showList(data, listState, onGameListener, onGameTagListener,onLoadListner)
        topBtn(showButton,{
            // 使用协程作用域跳转到列表顶部
            scope.launch {
                // scrollToItem jumps with no animation; it suspends, so it must run in the
                // remembered coroutine scope.
                listState.scrollToItem(0)
            }
        })
    }
}

@Composable
fun showList(data: GameData, listState: LazyListState, listener: (GameInfo) -> Unit, tagListener: (TagInfo) -> Unit,
             onLoadListner:()->Unit
) {
    // Read through a derived state, so the check below reruns only when the last visible index
    // changes (layoutInfo itself changes on every measure: read in the list content it re-measured
    // the list every frame). lastIndex falls back to 0 when nothing is laid out yet, and it can
    // count the status row below.
    val lastIndex by remember(listState) { derivedStateOf {
        val info=listState.layoutInfo.visibleItemsInfo.lastOrNull()
        (if(info!=null){info.index}else{0})
    } }
    // 创建LazyColumn显示数据列表
    LazyColumn(Modifier.fillMaxSize(), state = listState) {
        //数据列表
        items(data.list, key = { it.gid }) {
            //列表单元
            GameItemView(it, listener, tagListener)
        }

        // This runs while the list content is built, not on a scroll event, so it fires on every
        // rebuild for as long as all four conditions hold. The first page never triggers it
        // (page>1). Example: 20 rows with lastIndex 17 gives 21>20, so it loads; with lastIndex 16
        // it gives 20, which is not greater, so it waits.
        if(data.loading==0&&data.more==1&&data.page>1&&lastIndex+4>data.list.size) {
            LogUtil.i("加载状态", "===========page:" + data.page)
            onLoadListner()
        }
        // 添加载状态单元
        item(key = if(data.loading==1){"loading"}else if(data.more==0){"nomore"}else{"load"}){
            // Loading is checked first, so the spinner shows even when more is 0.
            if(data.loading==1) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                )
            }else if(data.more==0) {
                Text(
                    stringResource(R.string.a9),
                    modifier = Modifier.padding(10.dp).fillMaxWidth().height(50.dp),
                    textAlign = TextAlign.Center, color =
                    colorResource(id = R.color.f), fontSize = 14.sp
                )
            }else{
                // The fallback row is the manual path: tapping its text calls onLoadListner, which
                // also covers the first page, where automatic loading is off.
                Column(modifier = Modifier.fillMaxWidth().height(50.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.a0),
                        modifier = Modifier.clickable{onLoadListner()},
                        color = colorResource(id = R.color.f), fontSize = 14.sp)
                }
            }
        }
    }
}

@Composable
fun topBtn(showButton:Boolean,onTop:()->Unit) {
    // The alpha fades over 300 ms toward 1 or 0 alongside AnimatedVisibility's default enter and
    // exit transitions.
    val alpha:Float by animateFloatAsState(
        targetValue = if(showButton){ 1f } else{ 0f },
        animationSpec = tween(durationMillis = 300),
    )
    AnimatedVisibility(visible = showButton) {
        // size comes before padding, so the 70 dp box keeps a 50 dp area at its top-left, and the
        // border and clip are drawn on that area.
        val modifier=Modifier
            .size(70.dp)
            .padding(end = 20.dp, bottom = 20.dp)
            .border(1.dp, colorResource(id = R.color.d),CircleShape)
            .clip(CircleShape)
            .alpha(alpha)
        Box(modifier=modifier.clickable(onClick = onTop)
            ,contentAlignment = Alignment.Center){
            // The 10 dp padding inside the 50 dp image leaves a 30 dp icon centred in the circle.
            Image(painter = painterResource(id = R.mipmap.i0), contentDescription =null,
                modifier = Modifier.size(50.dp).padding(10.dp))
        }
    }
}
