/*
 * Shows a list of ItemInfo entries as QuickItemView tiles inside a white card with 10 dp rounded
 * corners and side margins. Every tile gets the same onQuickListener, so a tap reports whichever
 * item was pressed.
 */
package com.zenleno.common.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenleno.common.bean.ItemInfo

@Composable
fun QuickListView(
    list: List<ItemInfo>,
    onQuickListener: (ItemInfo) -> Unit,
    modifier: Modifier = Modifier
){
    Card(
        modifier = modifier
            .padding(start = 10.dp, end = 10.dp, top = 5.dp)
            .wrapContentHeight()
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp)),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        )
    ) {
        // With at most one item per column, each tile gets its own column, added left to right.
        // SpaceAround spreads these columns across the full card width. An empty list leaves the
        // card with no content.
        FlowColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalArrangement = Arrangement.SpaceAround,
            maxItemsInEachColumn = 1
        ){
            list.forEach { itemInfo ->
                QuickItemView(itemInfo, onQuickListener, modifier = Modifier.wrapContentHeight())
            }
        }

    }

}
