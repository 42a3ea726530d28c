/*
 * Holds one mutable entry whose fields default to zero or empty strings, never null.
 */
package com.zenleno.common.bean

data class InexInfo(
    var k: Int=0,
    var type: Int=0,
    var content: String="",
    var timeCreate: String=""
)
