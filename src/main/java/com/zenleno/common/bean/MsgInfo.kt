/*
 * One message record; strings default to empty, integers to zero.
 */
package com.zenleno.common.bean

data class MsgInfo(
    var status: Int = 0,
    var content: String = "",
    var timeCreate: String = "",
    var title: String = "",
    var skip: Int = 0,
    var skipId: Int = 0,
    var url: String = ""
)
