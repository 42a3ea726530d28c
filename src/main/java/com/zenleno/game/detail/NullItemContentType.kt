/*
 * Content type function that returns null for whatever item it gets.
 */
package com.zenleno.game.detail

object NullItemContentType : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? = null
}
