package com.zenleno.game.detail

internal class GameImageContentTypeMapper(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Resolves a position to its item's content type; index must lie within items.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
