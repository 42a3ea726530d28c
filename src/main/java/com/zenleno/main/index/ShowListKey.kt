/*
 * Returns a more-games row's position as its list key.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.MoreGameData

object ShowListKey {
    operator fun invoke(index: Int, item: MoreGameData): Any {
        return index
    }
}
