/*
 * Ignores the item passed to it; a do-nothing click callback.
 */
package com.zenleno.user.sign

import com.zenleno.common.bean.ItemInfo

object NoticeItemPreviewClickListener : (ItemInfo) -> Unit {
    override fun invoke(item: ItemInfo) {
    }
}
