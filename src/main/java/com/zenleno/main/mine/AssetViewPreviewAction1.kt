package com.zenleno.main.mine

/**
 * Does nothing when invoked and holds no state, so one shared instance serves everywhere.
 */
internal object AssetViewPreviewAction1 : () -> Unit {
    override fun invoke() {}
}
