// Stand-in for the Pangle ad SDK's TTAdManager, which no registry serves; written from
// profit/ProfitManager.kt, profit/InterstitialProfit.kt and profit/VideoProfit.kt's calls.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdManager internal constructor() {
    /** The stand-in needs no permissions, so nothing is asked. */
    fun requestPermissionIfNecessary(context: Context) {
    }

    fun createAdNative(context: Context): TTAdNative = TTAdNative(context)
}
