/*
 * Connects GameTypeViewModel to the shared CommonListView. The view model's dataState flow
 * supplies the contents, and the game and tag callbacks pass straight through. The list's load
 * callback runs loading() for the type that was set on the view model.
 */
package com.zenleno.game.type

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.widget.CommonListView

@SuppressLint("UnrememberedMutableState")
@Composable
fun GameTypeScreen(
activity: BaseActivity,
listener: (info: GameInfo)->Unit,
tagListener: (info: TagInfo)->Unit,
viewModel: GameTypeViewModel
) {
    // Reading the collected state makes this screen recompose each time dataState emits.
    val data = viewModel.dataState.collectAsState().value
    // The trailing lambda lets the list ask the view model for another load.
    CommonListView(data, listener, tagListener) {
        viewModel.loading()
    }
}
