/*
 * Handles a tap on a game: it starts play of the game's gid through GameUtil, then records a play
 * event under the game's name.
 */
package com.zenleno.main.index

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager

internal class IndexV2GameClick internal constructor(
    private val activity: BaseActivity
): (GameInfo) -> Unit {
    override fun invoke(gameInfo: GameInfo) {
        GameUtil.gamePlay(activity, gameInfo.gid)
        StatManager.playGameEvent(gameInfo.name)
    }
}
