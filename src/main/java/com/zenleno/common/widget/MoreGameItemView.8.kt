package com.zenleno.common.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenleno.R
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.MoreGameData

/**
 * Card for one game group: a title row above a four-column grid of its games.
 */
@Composable
fun Style5GameItem(info: MoreGameData, listener: (GameInfo) -> Unit, listListener: (MoreGameData) -> Unit) {
    Card(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .height(255.dp)
            .clip(RoundedCornerShape(10.dp)), // 应用裁剪形状
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        // Tapping the header or empty space reports the whole group through listListener. Single
        // games go to listener through the grid cells.
        Column(modifier = Modifier.clickable { listListener(info) }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier.padding(start = 10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title all remaining width, which keeps the icon at the
                // right edge.
                Text(modifier = Modifier.weight(1f), text = info.item.title, color = colorResource(id = R.color.m), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Image(painter = painterResource(id = R.mipmap.c), contentDescription = null, modifier = Modifier.padding(12.dp))
            }
            var count: Int = info.list.size
            // The grid shares the card's fixed 255dp height with the header. Rows that don't fit
            // scroll inside the grid, not the card.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.wrapContentHeight(),
                contentPadding = PaddingValues(0.dp),
                verticalArrangement = Arrangement.Center,
                horizontalArrangement = Arrangement.Center,
            ) {
                // Emits count + 1 cells with indices 0 through count, so the cell content is also
                // called once with an index equal to the list size. With nine games that is ten
                // calls.
                for (i in 0..<count + 1) {
                    Style5GameItemGridContent(count, info, listener, i)
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun Style5GameItemPreview() {
    // Nine games give ten grid calls, which fill three rows of four.
    val info = MoreGameData()
    info.item = ItemInfo("微信小程序")
    info.list = mutableListOf(
        GameInfo(1, 1, "游戏1", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏2", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏3", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏4", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏5", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏6", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏7", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏8", "", "", "", listOf(), "", "", ""),
        GameInfo(1, 2, "游戏9", "", "", "", listOf(), "", "", ""),
    )
    Style5GameItem(info = info, listener = {}, listListener = {})
}
