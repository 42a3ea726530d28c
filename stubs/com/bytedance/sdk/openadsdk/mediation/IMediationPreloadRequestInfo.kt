// Stand-in for the Pangle ad SDK's IMediationPreloadRequestInfo, which no registry serves; written
// from profit/VideoProfit.kt's preLoadVideo, which only uses it as a list element type.
package com.bytedance.sdk.openadsdk.mediation

interface IMediationPreloadRequestInfo
