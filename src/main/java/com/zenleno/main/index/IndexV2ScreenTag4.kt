/*
 * Callback that hands the activity and the whole TagInfo to GameUtil.gameTag; unlike the game
 * callbacks, nothing is logged.
 */
package com.zenleno.main.index

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil

class IndexV2ScreenTag4(private val activity: BaseActivity) : (TagInfo) -> Unit {
    override fun invoke(info: TagInfo) {
                            GameUtil.gameTag(activity, info)
                        }
}
