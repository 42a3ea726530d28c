/*
 * A click callback that accepts an ItemInfo and does nothing.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.ItemInfo

object QuickListPreviewClickHandler : (ItemInfo) -> Unit {
    override fun invoke(it: ItemInfo) {
    }
}
