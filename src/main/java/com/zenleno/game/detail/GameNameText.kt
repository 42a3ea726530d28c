/*
 * Renders the game's name from the detail data as 18sp text in a resource colour, for use inside a
 * lazy list item.
 */
package com.zenleno.game.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp
import com.zenleno.R

@Composable
fun LazyItemScope.GameNameText(data: GameDetailData) {
    Text(
        text = data.name,
        color = colorResource(R.color.m),
        fontSize = 18.sp,
    )
}
