/*
 * Acts as a per-index content-type function whose result is always null.
 */
package com.zenleno.main.index

/**
 * 列表项的contentType，始终为null
 */
internal class ShowListItemsKey(private val items: List<Any>) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        // An index outside the list throws IndexOutOfBoundsException here.
        items[index]
        return null
    }
}
