/*
 * A callback that takes a MoreGameData and does nothing at all.
 */
package com.zenleno.common.widget

import com.zenleno.common.bean.MoreGameData

internal object Style1GameItemPreviewMoreGameData : Function1<MoreGameData, Unit> {
    override fun invoke(moreGameData: MoreGameData) {

    }
}
