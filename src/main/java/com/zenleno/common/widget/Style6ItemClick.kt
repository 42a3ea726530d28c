/*
 * Zero-argument click callback that hands the stored MoreGameData to listListener each time it is
 * invoked.
 */
package com.zenleno.common.widget

import com.zenleno.common.bean.MoreGameData

private class Style6ItemClick(
    private val listListener: (MoreGameData) -> Unit,
    private val info: MoreGameData
) : () -> Unit {
    override fun invoke() {
        listListener.invoke(info)
    }

}
