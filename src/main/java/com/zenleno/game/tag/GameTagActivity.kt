package com.zenleno.game.tag

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Empty action content for the navigation bar
internal val emptyNavBarActions: @Composable RowScope.() -> Unit = {}
