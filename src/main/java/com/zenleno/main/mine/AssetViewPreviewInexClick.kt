/*
 * Supplies a singleton () -> Unit for places that require a callback.
 */
package com.zenleno.main.mine

/**
 * Invoking this has no effect; it keeps no state and triggers no navigation.
 */
internal object AssetViewPreviewInexClick : () -> Unit {
    override fun invoke() {}
}
