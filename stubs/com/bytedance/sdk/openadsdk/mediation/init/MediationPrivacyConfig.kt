// Stand-in for the Pangle ad SDK's MediationPrivacyConfig, which no registry serves; written from
// profit/ProfitManager.kt, which subclasses it and overrides both flags.
package com.bytedance.sdk.openadsdk.mediation.init

open class MediationPrivacyConfig : IMediationPrivacyConfig {
    override fun isLimitPersonalAds(): Boolean = false
    override fun isProgrammaticRecommend(): Boolean = true
}
