/*
 * The listener and info are fixed at construction, so every invocation passes that same ItemInfo
 * again.
 */
package com.zenleno.user.sign

import com.zenleno.common.bean.ItemInfo

/**
 * Same as SignDialogImageClick: forwards the bound info on click.
 */
class SignDialogButtonClick(private val onBtnListener: (ItemInfo) -> Unit, private val info: ItemInfo) :
    () -> Unit {
    override fun invoke() {
        onBtnListener.invoke(info)
    }
}
