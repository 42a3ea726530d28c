/*
 * Tag click handler that hands the tapped TagInfo to GameUtil.gameTag along with the host
 * activity.
 */
package com.zenleno.game.detail

import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil

class GameDetailTagClick(private val activity: GameDetailActivity) : (TagInfo) -> Unit {
    override fun invoke(it: TagInfo) {
        GameUtil.gameTag(activity.activity, it)
    }
}
