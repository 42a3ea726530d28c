/*
 * Mutable item list with more, loading and page values; page starts at 1.
 */
package com.zenleno.framework.bean

open class PageData<T>(
    var list:MutableList<T> = mutableListOf(),
    var more:Int = 0,
    var loading:Int = 0,
    var page:Int = 1
)
