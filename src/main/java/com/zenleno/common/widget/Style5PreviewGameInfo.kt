/*
 * Private singleton of type (GameInfo) -> Unit whose invoke ignores its argument.
 */
package com.zenleno.common.widget

import com.zenleno.common.bean.GameInfo

private object Style5PreviewGameInfo : (GameInfo) -> Unit {
    override fun invoke(it: GameInfo) {

    }
}
