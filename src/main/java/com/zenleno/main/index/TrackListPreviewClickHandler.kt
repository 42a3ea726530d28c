package com.zenleno.main.index

import com.zenleno.common.bean.GameInfo

/**
 * A click callback that takes a GameInfo and ignores it.
 */
object TrackListPreviewClickHandler : (GameInfo) -> Unit {
    override fun invoke(it: GameInfo) {
    }
}
