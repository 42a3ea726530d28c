/*
 * Connects GameTagViewModel to the shared CommonListView. The collected dataState supplies the
 * list contents, and the game and tag callbacks are passed through unchanged. The final lambda is
 * the list's way to request another load.
 */
package com.zenleno.game.tag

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
fun GameTagScreen(activity: BaseActivity, listener: (info: GameInfo) -> Unit,tagListener: (info: TagInfo) -> Unit,viewModel: GameTagViewModel) {
    // This recomposes whenever dataState emits a new value.
    val state by viewModel.dataState.collectAsState()
    // The last callback lets CommonListView rerun loading() without holding the ViewModel.
    CommonListView(state,listener,tagListener, {
        viewModel.loading()
    })
}
