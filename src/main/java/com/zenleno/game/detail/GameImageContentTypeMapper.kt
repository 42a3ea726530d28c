package com.zenleno.game.detail

internal class GameImageContentTypeMapper(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Resolves a position to its item's content type; p1 must index items.
     */
    override fun invoke(p1: Int): Any? = contentType.invoke(items[p1])
}
