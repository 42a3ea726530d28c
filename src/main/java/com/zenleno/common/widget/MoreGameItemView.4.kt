package com.zenleno.common.widget

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.MoreGameData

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
    // Padding comes before clip, so the 10dp margin stays outside the rounded corners.
    Card(
        modifier = Modifier
            .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(10.dp)),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {

        // Any tap in the card that no child handles, including the header row, goes to
        // listListener with the whole section.
        Column(
            modifier = Modifier.clickable { listListener(info) }
        ) {

            Row(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the title take all width left over, which pushes the hint and
                // the image to the end of the row.
                Text(
                    text = info.item.title,
                    modifier = Modifier.weight(1f),
                    color = colorResource(id = R.color.m),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // TextUtils.isEmpty is true for both null and "", so the hint text is left out of
                // the header in either case.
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

            // Games sit in a single sideways-scrolling row with a fixed 100dp height. That height
            // is kept even when the list is empty, and taller items are cut off.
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
    // A non-empty hint is set so the preview shows the hint branch.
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
