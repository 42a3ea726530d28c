package com.zenleno.game.detail

internal class TagItemsKeyMapper(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    /**
     * Maps a list position to that item's key; p1 must index items.
     */
    override fun invoke(p1: Int): Any = key.invoke(items[p1])
}
