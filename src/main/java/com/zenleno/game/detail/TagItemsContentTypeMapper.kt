package com.zenleno.game.detail

internal class TagItemsContentTypeMapper(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Maps a position to that item's content type; out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
