package com.zenleno.game.detail

internal object TagItemsNullContentType : Function1<Any?, Any?> {
    /**
     * Returns null for every item, so no tag gets a distinct content type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
