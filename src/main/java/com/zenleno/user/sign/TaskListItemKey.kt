/*
 * Builds a list key by passing the index and its item to the key function.
 */
package com.zenleno.user.sign

import com.zenleno.common.bean.ItemInfo

class TaskListItemKey(private val key: (Int, ItemInfo) -> Any, private val items: List<ItemInfo>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
