// Stand-in for the Pangle ad SDK's eCPM info, which no registry serves; written from
// profit/BaseProfit.kt's getEcpm, which reads its ecpm.
package com.bytedance.sdk.openadsdk.mediation.manager

class MediationAdEcpmInfo(val ecpm: String)
