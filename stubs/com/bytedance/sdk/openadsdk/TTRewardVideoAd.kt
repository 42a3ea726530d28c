// Stand-in for the Pangle ad SDK's TTRewardVideoAd and its interaction listener, which no registry
// serves; written from profit/VideoProfit.kt, which implements the listener. showRewardVideoAd
// reports onAdShow, a verified reward (onRewardVerify, then onRewardArrived) and then onAdClose,
// posted on the main looper in that order.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager

class TTRewardVideoAd internal constructor(val slot: AdSlot?) {
    val mediationManager: MediationBaseManager = MediationBaseManager()
    private var listener: RewardAdInteractionListener? = null

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String?,
            errorCode: Int,
            errorMsg: String?
        )
        fun onSkippedVideo()
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?)
    }

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener?) {
        this.listener = listener
    }

    /**
     * Shows nothing, never sends onVideoComplete and always verifies a reward of amount 1; the
     * real SDK plays an ad and may deny the reward.
     */
    fun showRewardVideoAd(activity: Activity) {
        val handler = TTAdSdk.mainHandler
        handler.post { listener?.onAdShow() }
        handler.post { listener?.onRewardVerify(true, 1, null, 0, null) }
        handler.post { listener?.onRewardArrived(true, 0, null) }
        handler.post { listener?.onAdClose() }
    }
}
