/*
 * Wraps one mutable, non-null ItemInfo as item, which must be given at construction.
 */
package com.zenleno.common.bean

data class SignData(
    var item: ItemInfo
)
