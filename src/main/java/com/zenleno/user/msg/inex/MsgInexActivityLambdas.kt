package com.zenleno.user.msg.inex

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import com.zenleno.common.bean.MsgInfo

/**
 * Both lambdas are created once in this object and shared by every caller.
 */
object MsgInexActivityLambdas {
    // Empty actions slot of the NavBar
    internal val emptyNavBarActions: @Composable RowScope.() -> Unit = {}

    // Item content for LoadMoreListView; clicks on an item are ignored
    internal val msgItemContent: @Composable LazyListScope.(MsgInfo) -> Unit = {
        MsgItem(it) {

        }
    }
}
