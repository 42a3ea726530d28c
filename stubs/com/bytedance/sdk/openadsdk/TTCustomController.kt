// Stand-in for the Pangle ad SDK's TTCustomController, which no registry serves; written from
// profit/ProfitManager.kt, which subclasses it and overrides getMediationPrivacyConfig.
package com.bytedance.sdk.openadsdk

import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig

open class TTCustomController {
    open fun getMediationPrivacyConfig(): IMediationPrivacyConfig? = null
}
