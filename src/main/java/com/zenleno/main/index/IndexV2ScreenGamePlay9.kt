/*
 * Turns a GameInfo into a play action through GameUtil, followed by a StatManager play event.
 */
package com.zenleno.main.index

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager

class IndexV2ScreenGamePlay9(private val activity: BaseActivity) : (GameInfo) -> Unit {
    override fun invoke(info: GameInfo) {
                                    GameUtil.gamePlay(activity, info.gid)
                                    // Only the name reaches StatManager, so games sharing a name
                                    // are reported identically.
                                    StatManager.playGameEvent(info.name)
                                }
}
