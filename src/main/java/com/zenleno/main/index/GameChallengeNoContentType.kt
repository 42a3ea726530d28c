/*
 * Content-type function that returns null for every item, so all items share one type.
 */
package com.zenleno.main.index

/** 挑战项不使用内容类型优化。 */
public object GameChallengeNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
