/*
 * Draws one lazy-list entry: a full-width separator, 10dp tall and in a resource color, followed
 * by a StarView. The class keeps the activity, view model and detail data it was built with, and
 * it is called like a function with the list's item scope.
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

internal class StarItem(
    private val activity: BaseActivity,
    private val viewModel: GameDetailViewModel,
    private val data: GameDetailData,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            Divider(
                modifier = Modifier
                    .height(10.dp)
                    .fillMaxWidth(),
                color = colorResource(id = R.color.a)
            )

            // Besides the whole data object, StarView is also given the data's changeStarStatus
            // value as its own argument.
            StarView(
                activity,
                viewModel,
                data,
                data.changeStarStatus
            )
        }
    }
}
