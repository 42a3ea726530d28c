/*
 * Builds the star section of a detail lazy list: a 10dp colored separator band followed by
 * StarView.
 */
package com.zenleno.game.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zenleno.R
import com.zenleno.common.activity.BaseActivity

internal class StarViewItem(private val activity: BaseActivity, private val model: GameDetailViewModel, private val data: GameDetailData) {
    @Composable
    fun Content(itemScope: LazyItemScope) {
        Divider(modifier = Modifier
            .height(10.dp)
            .fillMaxWidth(), color = colorResource(R.color.b))
        // StarView receives data.changeStarStatus as a separate argument as well as the whole data
        // object, plus the activity and view model.
        StarView(activity, model, data, data.changeStarStatus)
    }
}
