/*
 * Private singleton of type (MoreGameData) -> Unit whose invoke ignores its argument.
 */
package com.zenleno.common.widget

import com.zenleno.common.bean.MoreGameData

private object Style5PreviewMoreGameData : (MoreGameData) -> Unit {
    override fun invoke(it: MoreGameData) {
    }
}
