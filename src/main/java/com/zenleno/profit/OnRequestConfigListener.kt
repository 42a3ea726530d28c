/*
 * Result of the config request: failure with code, or the fetched ProfitInfo.
 */
package com.zenleno.profit

interface OnRequestConfigListener {
    fun onRequestConfigFailListener(code: Int, msg: String?)
    fun onRequestConfigSucListener(info: ProfitInfo)
}
