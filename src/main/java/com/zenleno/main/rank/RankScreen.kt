/*
 * Shows a game ranking screen in Compose: RankScreen asks RankViewModel to load the ranking,
 * collects its rankState and passes the current GameData to RankList. RankList draws the data's
 * tip as a centered header, then one GameRankItemView per game, passing the game and tag click
 * callbacks through unchanged. A nav bar above the list has no back button and opens
 * SearchActivity from its right-hand icon. RankListPreview feeds RankList fixed sample data with
 * empty callbacks.
 */
package com.zenleno.main.rank

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.bean.GameData
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.widget.GameRankItemView
import com.zenleno.search.SearchActivity

@Composable
fun RankList(
    data: GameData,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit
) {

    // The tip header is the first lazy item, so it scrolls away with the games. Games are keyed by
    // their position, not by any game field, so if a game moves from rank 3 to rank 1, key 0 now
    // shows that game.
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // 添加标题
        item {
            Row(
                modifier = Modifier
                    .wrapContentHeight()   //垂直方向自适应
                    .fillMaxWidth(),   //水平方向占满
                verticalAlignment = Alignment.CenterVertically, //垂直居中
                horizontalArrangement = Arrangement.Center //水平居中
            ) {
                Text(
                    modifier = Modifier.padding(top = 10.dp),
                    text = data.tip,
                    color = colorResource(id = com.zenleno.R.color.i),
                    fontSize = 12.sp
                )
            }
        }
        // LazyColumn传入keys
        itemsIndexed(data.list, key = { index, _ -> index }) { index, info ->
            GameRankItemView(index, info, listener, tagListener)
        }
    }
}

@Composable
fun RankListPreview() {
    // The two sample games differ only in the second number and the name; every other string is
    // empty and the tag list is empty.
    val list = mutableListOf(
        GameInfo(1, 1, "游戏1", "", "", "", emptyList(), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", emptyList(), "", "", "")
    )
    val data = GameData();
    // GameData is built empty; its list is mutable, so the samples are added and the tip is set
    // after construction.
    data.list.addAll(list)
    data.tip = "根据每周游戏热度计算生成"
    RankList(data, {}, {})
}


@Composable
fun RankScreen(
    activity: BaseActivity,
    viewModel: RankViewModel,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit
) {
    // This runs every time RankScreen composes, before the state is read. Any return value is
    // ignored; the screen reads the ranking only from rankState.
    viewModel.list()
    // collectAsState is called here without an initial value, which requires a StateFlow, so state
    // already holds GameData on the first frame. Each new value recomposes the screen.
    val state = viewModel.rankState.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize(), //水平和垂直方向都占满
        verticalArrangement = Arrangement.Top, //子元素顶部对齐
        horizontalAlignment = Alignment.Start, //子元素左对齐
    ) {
        // The search icon's clickable has no indication, so taps show no ripple. Its interaction
        // source is remembered so recompositions keep the same instance.
        NavBar(
            activity = activity,
            title = activity.getString(com.zenleno.R.string.f0),
            hasBack = false,
            rightContent = {
                val interactionSource = remember { MutableInteractionSource() }
                Image(
                    painter = painterResource(id = R.mipmap.B),
                    contentDescription = "",
                    modifier = Modifier
                        .size(48.dp)
                        .padding(10.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = {
                                activity.startActivity(
                                    Intent(
                                        activity,
                                        SearchActivity::class.java
                                    )
                                )
                            })
                )

            },
        )
        // Reading state.value in this scope makes the list redraw whenever rankState emits new
        // GameData.
        val rank = state.value;
        RankList(rank, listener, tagListener)
    }
}
