package com.zenleno.game.detail

internal class GameImageKeyMapper(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    /**
     * Resolves a position to its item's key; index must be within items.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
