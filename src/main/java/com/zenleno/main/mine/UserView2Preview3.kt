package com.zenleno.main.mine

/**
 * Invoking this does nothing; the object only fills the () -> Unit type.
 */
internal object UserView2Preview3 : () -> Unit {
    override fun invoke() {
    }
}
