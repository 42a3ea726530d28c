/*
 * Draws one tag of a lazy list as small rounded, bordered text; tapping it hands that tag to the
 * listener.
 */
package com.zenleno.game.detail

import androidx.compose.foundation.border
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
import com.zenleno.common.bean.TagInfo

class TagItemContent(
    private val items: List<TagInfo>,
    private val tagListener: ((TagInfo) -> Unit)?
) {
    /**
     * itemIndex must lie within items; the tag is read by position both when drawing and on tap,
     * and a null listener ignores taps.
     */
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, itemIndex: Int) {
        // Modifier order matters: the end padding sits outside the border, the clip keeps the tap
        // ripple within the rounded shape, and the later padding spaces the text inside it.
        Text(
            text = items[itemIndex].name,
            fontSize = 10.sp,
            color = colorResource(id = R.color.g),
            modifier = Modifier
                .padding(end = 8.dp)
                .border(
                    0.5.dp,
                    colorResource(id = R.color.g),
                    RoundedCornerShape(10.dp)
                )
                .clip(RoundedCornerShape(10.dp))
                .clickable { tagListener?.invoke(items[itemIndex]) }
                .padding(start = 4.dp, end = 4.dp, top = 1.dp, bottom = 1.dp)
        )
    }

}
