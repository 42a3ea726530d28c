/*
 * Shows the collected games through the shared CommonListView. The view model's dataState flow
 * supplies the contents, and the game and tag callbacks pass straight through unchanged. The
 * list's load callback asks GameCollectViewModel to load again.
 */
package com.zenleno.game.collect

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.widget.CommonListView

@SuppressLint("UnrememberedMutableState")
@Composable
fun GameCollectScreen(
    activity: BaseActivity,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    viewModel: GameCollectViewModel
) {
    // The current dataState value is read on each recomposition; the trailing callback re-runs
    // viewModel.loading().
    CommonListView(
        viewModel.dataState.collectAsState().value,
        listener,
        tagListener
    ) {
        viewModel.loading()
    }
}
