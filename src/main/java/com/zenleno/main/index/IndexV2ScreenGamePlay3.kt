/*
 * Callback that starts a game by its gid through GameUtil, then logs a play event under the game's
 * name.
 */
package com.zenleno.main.index

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager

class IndexV2ScreenGamePlay3(private val activity: BaseActivity) : (GameInfo) -> Unit {
    override fun invoke(info: GameInfo) {
        GameUtil.gamePlay(activity, info.gid)
        StatManager.playGameEvent(info.name)
    }
}
