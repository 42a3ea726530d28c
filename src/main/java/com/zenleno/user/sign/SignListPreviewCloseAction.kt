/*
 * Close callback with an empty body; invoking it has no effect.
 */
package com.zenleno.user.sign

object SignListPreviewCloseAction : () -> Unit {
    override fun invoke() {
    }
}
