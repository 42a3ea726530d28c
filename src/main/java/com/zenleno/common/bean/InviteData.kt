/*
 * Invite payload; each instance starts with its own empty mutable shareList.
 */
package com.zenleno.common.bean

data class InviteData(
    var k: Int = 0,
    var num: Int = 0,
    var status: Int = 0,
    var code: String  = "",  // 邀请码
    val shareList: MutableList<ShareInfo> = ArrayList()
)
