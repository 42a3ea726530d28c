/*
 * Provides indicator and divider slots for a Material3 tab row, and both draw nothing.
 */
package com.zenleno.main

import androidx.compose.foundation.layout.height
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object MainTabRowSlots {
    /**
     * Builds a zero-height Modifier and drops it, so the slot stays empty.
     */
    internal val indicator: @Composable (List<TabPosition>) -> Unit =
        { Modifier.height(0.dp) }

    /**
     * Like indicator, composes nothing, so a tab row given it shows no divider line.
     */
    internal val divider: @Composable () -> Unit =
        { Modifier.height(0.dp) }
}
