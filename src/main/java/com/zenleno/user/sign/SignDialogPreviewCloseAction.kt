/*
 * A close callback whose invocation does nothing at all.
 */
package com.zenleno.user.sign

object SignDialogPreviewCloseAction : () -> Unit {
    override fun invoke() {
    }
}
