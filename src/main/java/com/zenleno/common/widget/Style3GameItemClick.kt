/*
 * Captures a listener and one MoreGameData, and passes that data to the listener whenever it is
 * called.
 */
package com.zenleno.common.widget

import com.zenleno.common.bean.MoreGameData

internal class Style3GameItemClick(
    private val listListener: (MoreGameData) -> Unit,
    private val info: MoreGameData
) : Function0<Unit> {
    override fun invoke() {
        listListener(info)
    }
}
