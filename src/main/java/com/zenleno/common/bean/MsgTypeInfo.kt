/*
 * Pairs a plain count with a Compose-observable changeCount, seeded once from count and not synced
 * afterward.
 */
package com.zenleno.common.bean

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

class MsgTypeInfo(
    var type: Int = 0,
    var title: String = "",
    var hint: String = "",
    var count: Int = 0
) {
    var changeCount by mutableIntStateOf(count)
}
