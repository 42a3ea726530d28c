package com.zenleno.user.sign

import com.zenleno.common.bean.ItemInfo

/**
 * Same as SignDialogBtnClick1: forwards the bound info on click.
 */
class SignDialogBtnClick2(private val onBtnListener: (ItemInfo) -> Unit, private val info: ItemInfo) :
    () -> Unit {
    override fun invoke() {
        onBtnListener.invoke(info)
    }
}
