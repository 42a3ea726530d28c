/*
 * Task-centre click handler that ignores the tapped item entirely.
 */
package com.zenleno.main.mine

import com.zenleno.common.bean.ItemInfo

internal object TaskCenterListPreviewClick : (ItemInfo) -> Unit {
    override fun invoke(it: ItemInfo) {}
}
