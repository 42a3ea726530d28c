/*
 * Singleton no-argument callback, shared by every reference because it is an object.
 */
package com.zenleno.user.invite

/**
 * Click callback with an empty body, so invoking it has no effect.
 */
object InvitePreviewInexAction : () -> Unit {
    override fun invoke() { }
}
