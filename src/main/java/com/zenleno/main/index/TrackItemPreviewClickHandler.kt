/*
 * A click callback that accepts a GameInfo and does nothing.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.GameInfo

object TrackItemPreviewClickHandler : (GameInfo) -> Unit {
    override fun invoke(it: GameInfo) {
    }
}
