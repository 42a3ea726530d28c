/*
 * Singleton String callback; because it is an object, every reference shares one instance.
 */
package com.zenleno.user.invite

/**
 * Text callback that accepts any string and does nothing with it.
 */
object InvitePreviewCopyAction : (String) -> Unit {
    override fun invoke(code: String) { }
}
