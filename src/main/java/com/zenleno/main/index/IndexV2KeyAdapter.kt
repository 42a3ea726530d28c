/*
 * Turns a key function that takes an index and an item into a lookup by index over items.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.ItemInfo

internal class IndexV2KeyAdapter internal constructor(
    private val key: (Int, ItemInfo) -> Any,
    private val items: MutableList<ItemInfo>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
