package com.zenleno.user.sign

import com.zenleno.common.bean.ItemInfo

class TaskListItemContentType(private val items: List<ItemInfo>) : (Int) -> Any? {
    /**
     * items[index] still throws for an out-of-range index before null is returned.
     */
    override fun invoke(index: Int): Any? {
        // All items share the same (null) content type
        items[index]
        return null
    }
}
