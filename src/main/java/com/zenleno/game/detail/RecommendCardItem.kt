/*
 * Builds one lazy-list entry for the recommendations: a 10dp colored band as a separator, above a
 * white rounded Card whose body is drawn by RecommendCardContent with the same data and listener.
 */
package com.zenleno.game.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zenleno.R
import com.zenleno.common.bean.GameInfo

internal class RecommendCardItem(private val data: GameDetailData, private val listener: (GameInfo) -> Unit) {
    @Composable
    fun Content(itemScope: LazyItemScope) {
        Divider(modifier = Modifier
            .height(10.dp)
            .fillMaxWidth(), color = colorResource(R.color.b))
        // Padding comes before clip, so the 10dp rounded clip shapes the card inside its 10dp top
        // and bottom margins. The content lambda runs in the card's ColumnScope, and that scope is
        // passed on as this.
        Card(modifier = Modifier
            .padding(0.dp, 10.dp, 0.dp, 10.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(10.dp)), colors = CardDefaults.cardColors(containerColor = Color.White), content = { RecommendCardContent(data, listener).Content(this) })
    }
}
