/*
 * Four mutable fields; strings default to empty, integers to 0.
 */
package com.zenleno.common.bean

data class IconShortcutInfo(
    var title: String = "",
    var detail: String = "",
    var iconResId: Int = 0,
    var skip: Int = 0,
)
