package com.zenleno.user.msg

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Being an object, every reference gets this same empty lambda instance.
 */
object ComposableSingletonsMsgActivityKt {
    // Empty actions slot of the message screen's NavBar
    internal val lambda_1: @Composable RowScope.() -> Unit = {}
}
