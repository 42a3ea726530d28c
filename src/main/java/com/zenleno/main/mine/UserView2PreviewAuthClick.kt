/*
 * Gives callers one shared callback object to pass as a handler.
 */
package com.zenleno.main.mine

/**
 * Invoking this does nothing; the object only fills the () -> Unit type.
 */
internal object UserView2PreviewAuthClick : () -> Unit {
    override fun invoke() {
    }
}
