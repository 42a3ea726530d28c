/*
 * Launches a game from a GameInfo via GameUtil.gamePlay, then logs its name with StatManager.
 */
package com.zenleno.main.index

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager

/**
 * Implements the function type, so an instance can be passed wherever a lambda is expected.
 */
class IndexV2ScreenGamePlay5(private val activity: BaseActivity) : (GameInfo) -> Unit {
    override fun invoke(info: GameInfo) {
                                    GameUtil.gamePlay(activity, info.gid)
                                    StatManager.playGameEvent(info.name)
                                }
}
