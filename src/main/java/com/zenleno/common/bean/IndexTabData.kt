/*
 * Holds one mutable ItemInfo list, starting empty, so callers can add or replace items.
 */
package com.zenleno.common.bean

data class IndexTabData(
  var list: MutableList<ItemInfo> = ArrayList()
)
