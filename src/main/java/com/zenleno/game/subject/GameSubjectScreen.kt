/*
 * Connects GameSubjectViewModel to the shared CommonListView. The game and tag callbacks pass
 * straight through, and the list's load callback asks the view model to load again. The list
 * redraws each time dataState emits a new GameData.
 */
package com.zenleno.game.subject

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
fun GameSubjectScreen(activity: BaseActivity, listener: (GameInfo) -> Unit, tagListener: (TagInfo) -> Unit, viewModel: GameSubjectViewModel) {
    // The list recomposes whenever dataState emits a new value.
    val data by viewModel.dataState.collectAsState()
    // The trailing lambda lets CommonListView call loading() again on the same view model.
    CommonListView(data, listener, tagListener){
        viewModel.loading()
    }
}
