/*
 * Invite record that keeps a Compose-observable copy of its status.
 */
package com.zenleno.common.bean

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

class InviteInexInfo(
    var id: Int = 0,
    var uid: Int = 0,
    var uidInvited: Int = 0,
    var k: Int = 0,
    var status: Int = 0,
    var timeCreate: String = ""
) {
    /**
     * Seeded once from status, so later status writes don't reach it; writes to changeStatus
     * notify Compose.
     */
    var changeStatus by mutableIntStateOf(status)
}
