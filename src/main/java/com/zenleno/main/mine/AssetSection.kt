package com.zenleno.main.mine

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zenleno.common.activity.BaseActivity

internal class AssetSection(private val state: MutableState<String?>, private val activity: BaseActivity) {
    @Composable
    fun LazyItemScope.Content() {
        // Both actions check connectivity and login before opening their own pages.
        AssetView(state, WithdrawClickAction(activity), InexClickAction(activity))
    }
}
