/*
 * Click handler that ignores the tapped item and does nothing.
 */
package com.zenleno.main.mine

import com.zenleno.common.bean.ItemInfo

internal object AssistListPreviewClick : (ItemInfo) -> Unit {
    override fun invoke(it: ItemInfo) {}
}
