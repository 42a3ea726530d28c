/*
 * Connects GameCateViewModel to the shared CommonListView. The view model's dataState flow
 * supplies the list contents, and the game and tag callbacks pass straight through. The list's
 * load callback runs viewModel.loading() again.
 */
package com.zenleno.game.cate

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.widget.CommonListView

@SuppressLint("UnrememberedMutableState")
@Composable
fun GameCateScreen(
    activity: BaseActivity,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    viewModel: GameCateViewModel
) {
    // Recomposes whenever viewModel.dataState emits a new value.
    val state by viewModel.dataState.collectAsState()
    // The trailing lambda calls loading() again, the same call the activity makes on create.
    return CommonListView(state, listener, tagListener) {
        viewModel.loading()
    }
}
