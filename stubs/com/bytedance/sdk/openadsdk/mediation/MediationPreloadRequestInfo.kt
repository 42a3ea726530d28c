// Stand-in for the Pangle ad SDK's MediationPreloadRequestInfo, which no registry serves; written
// from profit/VideoProfit.kt's preLoadVideo. The values are only kept.
package com.bytedance.sdk.openadsdk.mediation

import com.bytedance.sdk.openadsdk.AdSlot

class MediationPreloadRequestInfo(
    val adType: Int,
    val adSlot: AdSlot?,
    val codeIds: List<String>
) : IMediationPreloadRequestInfo
