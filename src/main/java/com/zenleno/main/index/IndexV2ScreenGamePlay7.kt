/*
 * Handles a game tap by starting play by gid with the activity, then logging the game name.
 */
package com.zenleno.main.index

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager

class IndexV2ScreenGamePlay7(private val activity: BaseActivity) : (GameInfo) -> Unit {
    override fun invoke(info: GameInfo) {
                                    // The play call runs first; if it throws, no stat event is
                                    // recorded.
                                    GameUtil.gamePlay(activity, info.gid)
                                    StatManager.playGameEvent(info.name)
                                }
}
