// Stand-in for the Pangle ad SDK's MediationBaseManager, which no registry serves; written from
// profit/BaseProfit.kt (getEcpm reads showEcpm) and the release() of profit/InterstitialProfit.kt
// and profit/VideoProfit.kt. No eCPM is known here, so showEcpm stays null.
package com.bytedance.sdk.openadsdk.mediation.manager

class MediationBaseManager {
    val showEcpm: MediationAdEcpmInfo? = null
    var destroyed = false
        private set

    fun destroy() {
        destroyed = true
    }
}
