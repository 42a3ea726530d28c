/*
 * Draws a small rounded, clickable tag showing a string resource; tapping it runs GamePrizeClick,
 * which toasts a different string.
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

@Composable
fun LazyItemScope.GamePrizeLabel(activity: BaseActivity) {
    // The label text is read from the activity's resources on each recomposition.
    val prizeStr = activity.getString(R.string.G)
    // The modifier order matters: clip comes first so the click ripple and the background are cut
    // to the 8dp corners, and padding comes last so the 4dp by 1dp inset sits inside the coloured
    // background.
    Text(
        text = prizeStr,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = GamePrizeClick(activity))
            .background(colorResource(R.color.j))
            .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
        color = colorResource(R.color.l),
        fontSize = 10.sp,
    )
}
