/*
 * Shows a paged list that asks for the next page on its own as the user nears the end, followed by
 * a footer row chosen from the page state's loading and more flags. LoadMoreList takes its
 * LazyListState from the caller. LoadMoreListView creates that state, passes it in, and reads the
 * same state to show a round button over the list that jumps back to the top. All page state lives
 * in PageData, and all loading is done by the caller through onLoadListner, which must set loading
 * to 1 to stop repeated calls.
 */
package com.zenleno.common.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.framework.bean.PageData

import kotlinx.coroutines.launch

@Composable
fun <T> LoadMoreList(
    data: PageData<T>,
    listState: LazyListState,
    onLoadListner: () -> Unit,
    content: @Composable LazyListScope.(item: T) -> Unit
) {
    // Read through a derived state here, outside the list content, so the check below reruns
    // only when the last visible index changes (layoutInfo itself changes on every measure: read
    // in the list content it re-measured the list every frame). An empty or unmeasured list has
    // no visible items, so this falls back to 0.
    val lastVisibleItemIndex by remember(listState) {
        derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
    }
    // Auto-loading needs loading 0, more 1, page above 1, and the last visible index near the end.
    // With 20 items, index 17 gives 21 > 20 and loads, while index 16 gives 20 and does not. On
    // page 1, only the footer button loads.
    if (data.loading == 0 && data.more == 1 && (data.page > 1) && (lastVisibleItemIndex + 4 > data.list.size)) {
        LogUtil.i("加载状态", "===========page:${data.page}")
        // This runs while the list is being composed, so it can repeat on each recomposition.
        // Only loading turning to 1 stops repeated calls.
        onLoadListner()
    }
    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
        // The items have no key, so rows are tracked by position. Content gets the LazyColumn's
        // LazyListScope as its receiver, because the item lambda's own receiver is LazyItemScope.
        items(data.list) { item -> this@LazyColumn.content(item) }
        // Exactly one footer row follows the items. The spinner shown while loading is 1 takes
        // precedence over more being 0.
        if (data.loading == 1) {
            item {
                // 显示加载中动画
                Column(modifier = Modifier.fillMaxWidth().wrapContentHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(10.dp).width(20.dp).height(20.dp),
                        color = colorResource(R.color.f),
                        strokeWidth = 3.dp
                    )
                }
            }
        } else if (data.more == 0) {
            item {
                // 显示暂无数据
                Column(modifier = Modifier.fillMaxWidth().wrapContentHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.a9),
                        color = colorResource(R.color.u),
                        fontSize = 14.sp,
                        modifier = Modifier.padding(10.dp)
                    )
                }
            }
        } else {
            // Reached when loading is not 1 and more is anything but 0. Tapping calls
            // onLoadListner directly, without checking the page or loading flags.
            item {
                // 显示加载更多按钮
                Column(
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.a0),
                        modifier = Modifier.clickable { onLoadListner() },
                        color = colorResource(R.color.f),
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

@Composable
fun <T> LoadMoreListView(
    data: PageData<T>,
    onLoadListner: () -> Unit,
    content: @Composable LazyListScope.(item: T) -> Unit
) {
    val listState = rememberLazyListState()
    // Derived so the outer composable recomposes only when the button flips between shown and
    // hidden, not on every scroll offset.
    val showButton by remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }
    Box(modifier = Modifier.fillMaxSize()) {
        LoadMoreList(data, listState, onLoadListner, content)
        // Declared after the list inside the same Box, so the button is drawn over the list's
        // bottom-end corner.
        Box(modifier = Modifier.align(Alignment.BottomEnd)) {
            val coroutineScope = rememberCoroutineScope()
            // This fade runs alongside AnimatedVisibility's own enter and exit animations, both
            // driven by the same flag.
            val alpha by animateFloatAsState(
                targetValue = if (showButton) 1f else 0f,
                animationSpec = TweenSpec(300)
            )
            AnimatedVisibility(visible = showButton) {
                // Padding comes after size, so the border, circle clip and touch area all cover
                // the inner 50 dp, leaving a 20 dp gap at the end and bottom. The 50 dp image with
                // 10 dp padding draws a 30 dp icon.
                Box(
                    modifier = Modifier.size(70.dp).padding(end = 20.dp, bottom = 20.dp)
                        .border(1.dp, colorResource(R.color.d), CircleShape) // 设置边框及颜色
                        .clip(CircleShape) // 设置背景为椭圆
                        .alpha(alpha)
                        .clickable {
                            // scrollToItem suspends, so it is launched in the scope remembered
                            // above. It jumps to the top without animating.
                            coroutineScope.launch { listState.scrollToItem(0) }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.i0),
                        contentDescription = null,
                        modifier = Modifier.size(50.dp).padding(10.dp)
                    )
                }
            }
        }
    }
}
