package com.zenleno.user.invite

/**
 * Another click callback whose invocation does nothing and returns immediately.
 */
object InvitePreviewAction3 : () -> Unit {
    override fun invoke() { }
}
