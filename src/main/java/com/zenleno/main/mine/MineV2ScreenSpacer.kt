/*
 * Adds a blank, full-width gap 10 dp tall inside a lazy list item.
 */
package com.zenleno.main.mine

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * As a LazyItemScope extension, it can only be called from within a lazy list item's content.
 */
@Composable
fun LazyItemScope.MineTitleItem() {
    Spacer(modifier = Modifier
        .fillMaxWidth()
        .height(10.dp))
}
