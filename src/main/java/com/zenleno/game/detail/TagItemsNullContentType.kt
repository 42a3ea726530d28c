/*
 * Content-type function returning null for every tag item, whatever its value.
 */
package com.zenleno.game.detail

internal object TagItemsNullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Nothing? = null
}
