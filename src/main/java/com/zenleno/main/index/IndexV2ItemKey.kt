/*
 * Gives each item a stable key, its id, whatever its position.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.ItemInfo

internal object IndexV2ItemKey: (Int, ItemInfo) -> Any {
    override fun invoke(index: Int, item: ItemInfo): Any {
        return item.id
    }
}
