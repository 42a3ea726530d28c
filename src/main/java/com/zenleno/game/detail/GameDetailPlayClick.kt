/*
 * Click handler for a recommended game: it starts the game through GameUtil.gamePlay and records a
 * play event by name.
 */
package com.zenleno.game.detail

import com.zenleno.common.bean.GameInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager

class GameDetailPlayClick(private val activity: GameDetailActivity) : (GameInfo) -> Unit {
    override fun invoke(it: GameInfo) {
        GameUtil.gamePlay(activity.activity, it.gid)
        StatManager.playGameEvent(it.name)
    }
}
