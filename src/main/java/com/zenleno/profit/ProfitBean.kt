/*
 * Config response wrapper with status code, optional message and optional payload.
 */
package com.zenleno.profit

data class ProfitBean(val code: Int, val msg: String? = null, val data: ProfitInfo? = null)
