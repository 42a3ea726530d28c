/*
 * Lays out the recommendation card body: a title row, then one GameRecommendItem per entry of
 * data.recommendlist in a wrapping flow, each given the same click listener.
 */
package com.zenleno.game.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.common.bean.GameInfo

internal class RecommendCardContent(private val data: GameDetailData, private val listener: (GameInfo) -> Unit) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun Content(columnScope: ColumnScope) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title all the row width left over; color and font size are
                // passed by position as Text's third and fourth parameters.
                Text(text = stringResource(R.string.H), modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp), colorResource(R.color.m), 16.sp)
            }
            // FlowRow starts a new line when the next item no longer fits, keeping 10dp between
            // items in both directions inside a 10dp inner margin.
            FlowRow(modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // An empty list still shows the title row, with an empty flow area below it.
                data.recommendlist.forEach {
                    GameRecommendItem(it, listener)
                }
            }
        }
    }
}
