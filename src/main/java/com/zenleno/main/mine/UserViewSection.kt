/*
 * Renders the user header as a list item, giving UserView both string states plus login, auth and
 * message click handlers bound to the activity.
 */
package com.zenleno.main.mine

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zenleno.common.activity.BaseActivity

@Composable
fun LazyItemScope.MineHeaderItem(
    state: MutableState<String>,
    msgData: MutableState<String>,
    activity: BaseActivity
) {
    UserView(state, msgData, LoginClickAction(activity), AuthClickAction(activity), MessageClickAction(activity))
}
