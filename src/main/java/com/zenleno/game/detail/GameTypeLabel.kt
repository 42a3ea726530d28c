/*
 * Draws a rounded, clickable tag whose text is the game's type name from GameUtil. Tapping it
 * passes the same data to GameTypeClick, so the toast that appears depends on that type.
 */
package com.zenleno.game.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.GameUtil

@Composable
fun LazyItemScope.GameTypeLabel(data: GameDetailData, activity: BaseActivity) {
    // Both the label text and the click message are keyed off the raw data.type number.
    val typeStr = GameUtil.gameTypeString(activity, data.type)
    // The modifier chain matches the prize tag: clip goes first so the ripple and background
    // follow the 8dp corners, and padding goes last so it falls inside the background.
    Text(
        text = typeStr,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = GameTypeClick(data, activity))
            .background(colorResource(R.color.j))
            .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
        color = colorResource(R.color.l),
        fontSize = 10.sp,
    )
}
