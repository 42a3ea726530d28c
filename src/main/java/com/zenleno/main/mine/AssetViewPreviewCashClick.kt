/*
 * Supplies a ready-made () -> Unit object that any caller can pass.
 */
package com.zenleno.main.mine

/**
 * Does nothing when invoked and holds no state, so one shared instance serves everywhere.
 */
internal object AssetViewPreviewCashClick : () -> Unit {
    override fun invoke() {}
}
