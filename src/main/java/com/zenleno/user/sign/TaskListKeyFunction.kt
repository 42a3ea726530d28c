/*
 * Keys each list entry by its index alone, ignoring the item.
 */
package com.zenleno.user.sign

import com.zenleno.common.bean.ItemInfo

object TaskListKeyFunction : (Int, ItemInfo) -> Any {
    override fun invoke(index: Int, item: ItemInfo): Any {
        return index
    }
}
