// Stand-in for the Pangle ad SDK's IMediationPrivacyConfig, which no registry serves; written from
// profit/ProfitManager.kt, which returns one from its TTCustomController.
package com.bytedance.sdk.openadsdk.mediation.init

interface IMediationPrivacyConfig {
    fun isLimitPersonalAds(): Boolean
    fun isProgrammaticRecommend(): Boolean
}
