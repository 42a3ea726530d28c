/*
 * Item callback with an empty body; the passed item is ignored.
 */
package com.zenleno.user.sign

import com.zenleno.common.bean.ItemInfo

object SignListPreviewItemAction : (ItemInfo) -> Unit {
    override fun invoke(item: ItemInfo) {
    }
}
