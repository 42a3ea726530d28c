/*
 * Accepts an item and ignores it; a do-nothing item callback.
 */
package com.zenleno.user.sign

import com.zenleno.common.bean.ItemInfo

object SignDialogPreviewItemAction : (ItemInfo) -> Unit {
    override fun invoke(item: ItemInfo) {
    }
}
