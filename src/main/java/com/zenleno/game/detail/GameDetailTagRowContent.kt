/*
 * Emits one bordered, rounded, clickable text chip for each entry of data.tags. An empty list
 * emits nothing.
 */
package com.zenleno.game.detail

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.common.bean.TagInfo

internal class GameDetailTagRowContent(
    private val data: GameDetailData,
    private val tagListener: ((TagInfo) -> Unit)?
) : (LazyListScope) -> Unit {
    
    override fun invoke(lazyListScope: LazyListScope) {
        // Modifier order matters here. The first padding spaces the chips apart outside the
        // border. The clip keeps the click ripple inside the rounded shape. The last padding sits
        // inside the border around the text. With a null tagListener, a tap does nothing.
        lazyListScope.items(data.tags) { tag ->
            Text(
                tag.name, 
                fontSize = 10.sp,
                color = colorResource(R.color.i),
                modifier = Modifier.padding(end = 8.dp)
                    .border(0.5.dp, colorResource(R.color.i), RoundedCornerShape(10.dp))
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { tagListener?.invoke(tag) }
                    .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp)
            )
        }
    }
}
