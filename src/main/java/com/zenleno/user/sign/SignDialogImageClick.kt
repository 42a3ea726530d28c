/*
 * Both fields are private and set only in the constructor, so each call forwards the identical
 * info object.
 */
package com.zenleno.user.sign

import com.zenleno.common.bean.ItemInfo

/**
 * Binds info so a no-argument click forwards it to onBtnListener.
 */
class SignDialogImageClick(private val onBtnListener: (ItemInfo) -> Unit, private val info: ItemInfo) :
    () -> Unit {
    override fun invoke() {
        onBtnListener.invoke(info)
    }
}
