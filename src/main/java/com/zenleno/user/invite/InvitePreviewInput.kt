package com.zenleno.user.invite

/**
 * Text callback that accepts any string and does nothing with it.
 */
object InvitePreviewInput : (String) -> Unit {
    override fun invoke(it: String) { }
}
