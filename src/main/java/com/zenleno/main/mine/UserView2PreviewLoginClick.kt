/*
 * Lets a caller fill a () -> Unit parameter with a single object.
 */
package com.zenleno.main.mine

internal object UserView2PreviewLoginClick : () -> Unit {
    /**
     * Does nothing when invoked and keeps no state, so one shared instance suffices.
     */
    override fun invoke() {}
}
