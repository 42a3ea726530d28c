package com.zenleno.user.invite

/**
 * Click callback with an empty body, so invoking it has no effect.
 */
object InvitePreviewAction1 : () -> Unit {
    override fun invoke() { }
}
