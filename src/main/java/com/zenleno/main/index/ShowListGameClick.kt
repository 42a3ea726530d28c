/*
 * Passes a tapped GameInfo unchanged to the listener given at construction.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.GameInfo

class ShowListGameClick(
    private val listener: (GameInfo) -> Unit,
) {
    operator fun invoke(it: GameInfo) {
        listener.invoke(it)
    }
}
