/*
 * Loads and shows a rewarded video ad for a configured slot, and reports each stage to the stat
 * functions inherited from `BaseProfit`. In `load`, `requestConfig` first fetches a `ProfitInfo`.
 * A `pass` of 1 ends the flow at once with success. Otherwise the SDK is started through
 * `ProfitManager` if needed, and then `doRealLoad` runs. `doRealLoad` loads the ad, attaches the
 * interaction callbacks, shows the ad, and turns ad events into listener results and stat codes.
 * `preInit` only starts the SDK early. The ad is kept in `ttRewardVideoAd` until `release`
 * destroys its mediation manager.
 */
package com.zenleno.profit

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.stat.StatManager

class VideoProfit(uid: String, token: String) : BaseProfit(uid, token), IProfit {
    /**
     * Holds the most recent ad. Both the load callback and the cached callback overwrite it, and
     * the reward callback and `release` read it.
     */
    var ttRewardVideoAd: TTRewardVideoAd? = null

    /**
     * Starts the SDK in advance if it is not running yet, and records how long the start took in
     * milliseconds. A failed config request is ignored, so nothing is reported to anyone.
     */
    override fun preInit(activity: ComponentActivity, config: ConfigProfit) {
        requestConfig(activity, config, object : OnRequestConfigListener {
            override fun onRequestConfigSucListener(info: ProfitInfo) {
                if (!ProfitManager.initOk) {
                    val startTime = System.currentTimeMillis()
                    ProfitManager.init(activity, info.appId, object : ProfitManager.OnProfitInitListener {
                        override fun onSucListener() {
                            stat(activity, config, 9, System.currentTimeMillis() - startTime)
                        }

                        override fun onFailListener(code: Int, msg: String?) {
                            stat(activity, config, 10, System.currentTimeMillis() - startTime)
                        }
                    })
                }
            }

            override fun onRequestConfigFailListener(code: Int, msg: String?) {
            }
        })
    }

    /**
     * Every outcome reaches `listener` exactly once through the success or failure method, except
     * that once the ad is shown, several ad callbacks can report.
     */
    override fun load(activity: ComponentActivity, config: ConfigProfit, listener: OnProfitListener) {
        LogUtil.i(TAG, "load  gid:${config.gid}")
        requestConfig(activity, config, object : OnRequestConfigListener {
            override fun onRequestConfigSucListener(info: ProfitInfo) {
                LogUtil.i(TAG, "load onRequestConfigSucListener appId:${info.appId} profitId:${info.profitId} pass:${info.pass}")
                // Stores the name in the inherited `name` field. `StatManager` show, click and
                // success events later read it.
                name = info.name
                // With `pass` equal to 1, success is reported with no ad loaded and no show event
                // recorded.
                if (info.pass == 1) {
                    listener.onProfitSucListener()
                    return
                }
                StatManager.profitShowEvent(name)
                // If the SDK is already up, the ad loads straight away. Otherwise it loads only
                // after a successful start, and a failed start goes to the listener with the SDK's
                // own code and message.
                if (ProfitManager.initOk) {
                    doRealLoad(activity, config, info, listener)
                } else {
                    val startTime = System.currentTimeMillis()
                    ProfitManager.init(activity, info.appId, object : ProfitManager.OnProfitInitListener {
                        override fun onSucListener() {
                            LogUtil.i(TAG, "load onRequestConfigSucListener onSucListener ")
                            val initTime = System.currentTimeMillis() - startTime
                            stat(activity, config, 9, initTime)
                            doRealLoad(activity, config, info, listener)
                        }

                        override fun onFailListener(code: Int, msg: String?) {
                            stat(activity, config, 10, System.currentTimeMillis() - startTime)
                            listener.onProfitFailListener(code, msg)
                            LogUtil.i(TAG, "load onRequestConfigSucListener onFailListener ")
                        }
                    })
                }
            }

            override fun onRequestConfigFailListener(code: Int, msg: String?) {
                LogUtil.i(TAG, "load onRequestConfigFailListener code:${code} msg:${msg}")
                // The config failure message is shown to the user before the listener hears of it.
                ToastUtil.show(msg)
                listener.onProfitFailListener(code, msg)
            }
        })
    }

    /**
     * `listener` can be null. In that case the ad is loaded and stored but never shown, and every
     * listener call is skipped.
     */
    fun doRealLoad(activity: ComponentActivity, config: ConfigProfit, info: ProfitInfo, listener: OnProfitListener?) {
        LogUtil.i(TAG, "doRealLoad  profitId:${info.profitId}")
        // Elapsed times from here feed stat codes 1 and 2, measured from just before the load
        // request.
        val slot = getSlot(config, info)
        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        val startTime = System.currentTimeMillis()
        adNative.loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                LogUtil.i(TAG, "========================profit onError $code,error: $message")
                listener?.onProfitFailListener(code, message)
                stat(activity, config, 2, System.currentTimeMillis() - startTime)

            }

            override fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd?) {
                stat(activity, config, 1, System.currentTimeMillis() - startTime)
                ttRewardVideoAd = rewardVideoAd
                LogUtil.i(TAG, "========================profit onRewardVideoAdLoad")
                // The interaction listener is attached before `showRewardVideoAd` runs, so no show
                // or close event is missed.
                ttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        LogUtil.i(TAG, "========================profit onAdShow")
                        stat(activity, config, 3)
                    }

                    override fun onAdVideoBarClick() {
                        LogUtil.i(TAG, "========================profit onAdVideoBarClick")
                        stat(activity, config, 5)
                        StatManager.profitClickEvent(name)
                    }

                    override fun onAdClose() {
                        LogUtil.i(TAG, "========================profit onAdClose")
                    }

                    override fun onVideoComplete() {
                        LogUtil.i(TAG, "========================profit onVideoComplete")
                        stat(activity, config, 6)
                    }

                    override fun onVideoError() {
                        LogUtil.i(TAG, "========================profit onVideoError")
                        stat(activity, config, 4)
                        // Video playback errors and skips are reported with fixed codes 300002 and
                        // 300003 and a message naming the event.
                        listener?.onProfitFailListener(300002, "onVideoError")
                    }

                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String?,
                        errorCode: Int,
                        errorMsg: String?
                    ) {
                    }

                    override fun onSkippedVideo() {
                        LogUtil.i(TAG, "========================profit onSkippedVideo")
                        listener?.onProfitFailListener(300003, "onSkippedVideo")
                        stat(activity, config, 8)
                    }

                    // Success goes to the listener whether or not the reward is valid. The eCPM
                    // read from the mediation manager is sent through `requestOk` only when
                    // `isRewardValid` is true.
                    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                        LogUtil.i(TAG, "========================profit onRewardArrived")
                        stat(activity, config, 7)
                        if (isRewardValid) {
                            val ecpm = getEcpm(ttRewardVideoAd!!.mediationManager)
                            requestOk(activity, config, ecpm)
                        }
                        listener?.onProfitSucListener()
                        StatManager.profitSucEvent(name)
                    }
                })
                // The ad is shown right after loading, but only when a listener was supplied.
                if (listener != null && ttRewardVideoAd != null) {
                    ttRewardVideoAd?.showRewardVideoAd(activity)
                }
            }

            override fun onRewardVideoCached() {

            }

            // The cached-ad callback replaces the stored ad with the cached instance.
            override fun onRewardVideoCached(rewardVideoAd: TTRewardVideoAd?) {
                this@VideoProfit.ttRewardVideoAd = rewardVideoAd
                LogUtil.i(TAG, "========================profit onRewardVideoCached")
            }

        })
    }

    /**
     * Builds a preload request for the single `profitId` using the slot from `getSlot`. It hands a
     * one-entry list to the mediation manager's `preload`; the last argument is the ad count, per
     * its own comment.
     */
    private fun preLoadVideo(activity: ComponentActivity, config: ConfigProfit, info: ProfitInfo) {
        LogUtil.i(TAG, "========================profit preLoad doing")
        val slot = getSlot(config, info)
        val profity = ArrayList<String>()
        profity.add(info.profitId)
        val preloadRequestInfo = MediationPreloadRequestInfo(
            7,
            slot,
            profity
        )
        val preLoadList: MutableList<IMediationPreloadRequestInfo> = ArrayList()
        preLoadList.add(preloadRequestInfo)
        TTAdSdk.getMediationManager().preload(
            activity,
            preLoadList,
            2,
            2 //广告数量
        )
    }


    /**
     * Destroys the mediation manager of the stored ad if there is one. The `ttRewardVideoAd` field
     * itself keeps its reference.
     */
    override fun release() {
        if (ttRewardVideoAd != null && ttRewardVideoAd!!.mediationManager != null) {
            ttRewardVideoAd!!.mediationManager.destroy()
        }
    }

}
