/*
 * Handles taps on assist list entries by passing the tapped ItemInfo and the activity to
 * SkipUtil.skip.
 */
package com.zenleno.main.mine

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.util.SkipUtil

internal class AssistClickAction(private val activity: BaseActivity) : (ItemInfo) -> Unit {
    override fun invoke(it: ItemInfo) {
        SkipUtil.skip(activity, it)
    }
}
