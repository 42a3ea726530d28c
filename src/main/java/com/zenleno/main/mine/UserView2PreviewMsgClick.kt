/*
 * Lets a caller pass one shared object wherever a () -> Unit is required.
 */
package com.zenleno.main.mine

/**
 * Invoking this does nothing; the object only fills the () -> Unit type.
 */
internal object UserView2PreviewMsgClick : () -> Unit {
    override fun invoke() {
    }
}
