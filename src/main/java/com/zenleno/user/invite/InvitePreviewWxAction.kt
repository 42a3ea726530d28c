/*
 * No-argument callback declared as an object, giving all callers one shared instance.
 */
package com.zenleno.user.invite

/**
 * Empty click callback; calling it changes nothing and returns right away.
 */
object InvitePreviewWxAction : () -> Unit {
    override fun invoke() { }
}
