/*
 * Immutable record with no defaults, so every field must be supplied.
 */
package com.zenleno.common.bean

data class ProfitWhiteInfo(
    val timeStart: String,
    val timeEnd: String,
    val numTotal: Int,
    val content: String,
    val title: String,
    val detail: String
)
