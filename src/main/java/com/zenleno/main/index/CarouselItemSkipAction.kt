/*
 * Binds one item to the skip callback and gives a click handler with no arguments.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.ItemInfo

/** 首页轮播条目跳转。 */
private class CarouselItemSkipAction(
    private val onSkip: (ItemInfo) -> Unit,
    private val itemInfo: ItemInfo,
) : () -> Unit {
    override fun invoke() {
        onSkip(itemInfo)
    }
}
