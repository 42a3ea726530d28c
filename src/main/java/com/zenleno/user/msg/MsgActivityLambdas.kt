package com.zenleno.user.msg

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Being an object, every reference gets this same empty lambda instance.
 */
object MsgActivityLambdas {
    // Empty actions slot of the message screen's NavBar
    internal val emptyNavBarActions: @Composable RowScope.() -> Unit = {}
}
