/*
 * Passes a tapped MoreGameData item unchanged to the listener given at construction.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.MoreGameData

class ShowListMoreGameClick(
    private val listListener: (MoreGameData) -> Unit,
) {
    operator fun invoke(it: MoreGameData) {
        listListener.invoke(it)
    }
}
