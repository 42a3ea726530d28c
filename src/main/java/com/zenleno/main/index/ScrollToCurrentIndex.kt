package com.zenleno.main.index

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

import com.zenleno.base.util.PhoneUtil

// Each carousel row is 30dp tall, so the target offset is the index times that height.
suspend fun scrollToCurrentIndex(scrollState: ScrollState, currentIndex: MutableIntState) {
    // At 90px per row, index 3 targets offset 270px, and index 0 scrolls back to the top.
    scrollState.animateScrollTo(currentIndex.intValue * PhoneUtil.dp2px(30f))
}
