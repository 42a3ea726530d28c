/*
 * Turns an item-based content type function into an index-based lookup over items.
 */
package com.zenleno.game.detail

class ItemContentTypeLambda<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
