/*
 * Binds the track list to its view model. uiState is collected as Compose state, and each new
 * value is handed, together with the game and tag click listeners, to CommonListView. That view's
 * load callback calls viewModel.loading(), so further loading requests go back to the view model.
 */
package com.zenleno.user.track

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
fun TrackScreen(
    activity: BaseActivity,
    listener: (GameInfo) -> Unit, tagListener: (TagInfo) -> Unit,
    viewModel: TrackViewModel
) {
    // Each new uiState emission triggers a recomposition of the list.
    val uiState by viewModel.uiState.collectAsState()
    // Scrolling for more calls the same loading() that the activity calls on create.
    CommonListView(
        uiState,
        listener,
        tagListener,
        onLoadListner = { viewModel.loading() })
}
