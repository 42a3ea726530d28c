/*
 * Copies an invite code to the clipboard and shows a fixed success message.
 */
package com.zenleno.user.invite

import com.zenleno.base.util.ClipbordUtil

/** 复制邀请码 */
internal object InviteCodeCopier : (String) -> Unit {
    override fun invoke(value: String) {
        ClipbordUtil.copy(value, "邀请码复制成功")
    }
}
