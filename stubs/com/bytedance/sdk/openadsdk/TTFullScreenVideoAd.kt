// Stand-in for the Pangle ad SDK's TTFullScreenVideoAd and its interaction listener, which no
// registry serves; written from profit/InterstitialProfit.kt, which implements the listener.
// showFullScreenVideoAd reports onAdShow and then onAdClose, posted on the main looper.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager

class TTFullScreenVideoAd internal constructor(val slot: AdSlot?) {
    val mediationManager: MediationBaseManager = MediationBaseManager()
    private var listener: FullScreenVideoAdInteractionListener? = null

    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onSkippedVideo()
    }

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener?) {
        this.listener = listener
    }

    /**
     * Shows nothing and never sends onVideoComplete; the real SDK plays a full-screen ad over the
     * activity.
     */
    fun showFullScreenVideoAd(activity: Activity) {
        TTAdSdk.mainHandler.post { listener?.onAdShow() }
        TTAdSdk.mainHandler.post { listener?.onAdClose() }
    }
}
