/*
 * Content-type function that returns null for every item, whatever its value.
 */
package com.zenleno.game.detail

internal object GameImageNullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Nothing? = null
}
