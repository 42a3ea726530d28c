/*
 * Handles a tap on a tag by passing the tag and the activity to GameUtil.gameTag, and does nothing
 * else.
 */
package com.zenleno.main.index

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil

internal class IndexV2TagClick internal constructor(
    private val activity: BaseActivity
): (TagInfo) -> Unit {
    override fun invoke(tagInfo: TagInfo) {
        GameUtil.gameTag(activity, tagInfo)
    }
}
