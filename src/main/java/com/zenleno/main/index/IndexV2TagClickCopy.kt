/*
 * Behaves exactly like IndexV2TagClick: it passes the tapped tag and the activity to
 * GameUtil.gameTag.
 */
package com.zenleno.main.index

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil

internal class IndexV2TagClickCopy internal constructor(
    private val activity: BaseActivity
): (TagInfo) -> Unit {
    override fun invoke(tagInfo: TagInfo) {
        GameUtil.gameTag(activity, tagInfo)
    }
}
