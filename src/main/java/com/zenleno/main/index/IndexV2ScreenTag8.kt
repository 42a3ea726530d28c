/*
 * Tag tap handler that forwards the activity and the TagInfo unchanged to GameUtil.gameTag.
 */
package com.zenleno.main.index

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil

class IndexV2ScreenTag8(private val activity: BaseActivity) : (TagInfo) -> Unit {
    /**
     * There is no stat call here, unlike the game play handlers.
     */
    override fun invoke(info: TagInfo) {
                                        GameUtil.gameTag(activity, info)
                                    }
}
