/*
 * Holds a status plus a copy of it that Compose can observe.
 */
package com.zenleno.common.bean

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

class LevelInfo(val k: Int = 0, var status: Int = 0) {
    /**
     * Seeded once from status; assigning status later does not update it.
     */
    var changeStatus by mutableIntStateOf(status)
}
