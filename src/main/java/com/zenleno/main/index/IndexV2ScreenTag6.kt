/*
 * Passes the full TagInfo, not just one field, together with the activity to GameUtil.gameTag
 * whenever invoked.
 */
package com.zenleno.main.index

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil

class IndexV2ScreenTag6(private val activity: BaseActivity) : (TagInfo) -> Unit {
    /**
     * Usable anywhere a (TagInfo) -> Unit lambda is expected.
     */
    override fun invoke(info: TagInfo) {
                                        GameUtil.gameTag(activity, info)
                                    }
}
