/*
 * Turns an index into a key by calling key with that index and the item at it.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.MoreGameData

class ShowListKeyProvider(
    private val key: ((index: Int, item: MoreGameData) -> Any),
    private val items: List<MoreGameData>
) {
    operator fun invoke(index: Int): Any {
        // An index outside items throws IndexOutOfBoundsException.
        return key.invoke(index, items[index])
    }
}
