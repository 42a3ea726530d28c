package com.zenleno.common.widget

import android.annotation.SuppressLint
import android.widget.FrameLayout
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.bean.TagInfo

@Composable
fun Style3GameItemPreview() {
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
    val moreGameData = MoreGameData()
    moreGameData.item = ItemInfo("微信小程序")
    // Style4GameItem reads only list[0]; the second entry is never drawn.
    moreGameData.list = mutableListOf(
        GameInfo(1, 1, "游戏1", "", "", "", mutableListOf(TagInfo("养成", 1)), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", listOf(), "", "", "")
    )
    // The state is created without remember, which the SuppressLint above allows; each
    // recomposition gets a new false value, and play = 0 leaves the frame unselected.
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
    // and the FrameLayout tag keeps the entry seen when the view was created.
    val gameInfo = info.list[0]

    // Padding comes before clip, so the 10dp margin lies outside the rounded corners.
    Card(
        modifier = Modifier
            .padding(10.dp, 10.dp, 10.dp, 10.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp)),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        )
    ) {
        AndroidView(
            factory = { context ->
                FrameLayout(context).apply { tag = gameInfo }
            },
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(16 / 9f),
            // the update callback is rebuilt only when the playing position changes
            update = remember(play) {
                { view: FrameLayout -> view.isSelected = play != 0 }
            }
        )
        // Card content stacks vertically, so the details sit under the 16:9 frame.
        GamedetailItem(
            gameInfo = gameInfo,
            listener, tagListener,
        )
    }
}
