/*
 * Describes one list entry: its title, image, jump target and styling values, all defaulting to
 * empty or zero.
 */
package com.zenleno.common.bean

data class ItemInfo(
    var title: String = "",
    val hint: String = "",
    val img: String = "",
    var skip: Int = 0,
    var url: String = "",
    var skipId: Int = 0,
    val color: Long = 0,
    val event: String = "",
    val style: Int = 0,
    val skipStyle: Int = 0,
    val id: Int = 0,
    val bg_col: String = ""
)
