/*
 * Server config for one ad load; pass 1 means succeed without showing.
 */
package com.zenleno.profit

data class ProfitInfo(
    val appId: String,
    val profitId: String,
    val pass: Int,
    val name: String,
    val orientation: Int
)
