/*
 * Renders the asset area as a list item by handing the shared string state and two click handlers
 * to AssetView.
 */
package com.zenleno.main.mine

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zenleno.common.activity.BaseActivity

@Composable
fun LazyItemScope.MineServiceItem(state: MutableState<String>, activity: BaseActivity) {
    AssetView(state, WithdrawClickAction(activity), InexClickAction(activity))
}
