package com.zenleno.common.widget

import com.zenleno.common.bean.GameInfo

/**
 * A do-nothing callback that takes a GameInfo and ignores it.
 */
internal object Style1GameItemPreviewGameInfo : Function1<GameInfo, Unit> {
    override fun invoke(gameInfo: GameInfo) {

    }
}
