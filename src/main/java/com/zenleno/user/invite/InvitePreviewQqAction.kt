/*
 * Object-based no-argument callback, so every use points at the same single instance.
 */
package com.zenleno.user.invite

/**
 * Another click callback whose invocation does nothing and returns immediately.
 */
object InvitePreviewQqAction : () -> Unit {
    override fun invoke() { }
}
