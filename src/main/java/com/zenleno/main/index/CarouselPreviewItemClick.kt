/*
 * Click handler that does nothing with the clicked carousel item.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.ItemInfo

private object CarouselPreviewItemClick : (ItemInfo) -> Unit {
    override fun invoke(item: ItemInfo) {
    }
}
