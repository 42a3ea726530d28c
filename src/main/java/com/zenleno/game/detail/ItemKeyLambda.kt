/*
 * Turns an item-based key function into an index-based lookup over items.
 */
package com.zenleno.game.detail

class ItemKeyLambda<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {

    override fun invoke(index: Int): Any = key.invoke(items[index])
}
