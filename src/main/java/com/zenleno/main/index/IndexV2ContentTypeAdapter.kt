package com.zenleno.main.index

import com.zenleno.common.bean.ItemInfo

// Items share no content type; the lookup only checks the index
internal class IndexV2ContentTypeAdapter internal constructor(
    private val items: MutableList<ItemInfo>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // Null puts every tab under one default content type.
        return null
    }
}
