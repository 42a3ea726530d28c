// Stand-in for the Pangle ad SDK's TTAdNative loader and its two load listeners, which no registry
// serves; written from profit/InterstitialProfit.kt and profit/VideoProfit.kt, which implement the
// listeners. Every load succeeds: the listener gets a new ad object, posted on the main looper.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdNative internal constructor(val context: Context) {

    interface FullScreenVideoAdListener {
        fun onError(code: Int, msg: String?)
        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?)
        fun onFullScreenVideoCached()
        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd?)
        fun onRewardVideoCached()
        fun onRewardVideoCached(rewardVideoAd: TTRewardVideoAd?)
    }

    /**
     * Neither cached callback ever fires here, unlike the Pangle SDK, which calls them once the
     * video has downloaded.
     */
    fun loadFullScreenVideoAd(slot: AdSlot?, listener: FullScreenVideoAdListener) {
        TTAdSdk.mainHandler.post { listener.onFullScreenVideoAdLoad(TTFullScreenVideoAd(slot)) }
    }

    fun loadRewardVideoAd(slot: AdSlot?, listener: RewardVideoAdListener) {
        TTAdSdk.mainHandler.post { listener.onRewardVideoAdLoad(TTRewardVideoAd(slot)) }
    }
}
