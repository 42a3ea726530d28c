/*
 * Fetches a server config, then loads and shows one full-screen video ad through TTAdSdk, turning
 * the ad's lifecycle into success or failure on an OnProfitListener. load fetches the config with
 * requestConfig, answers success at once when pass is 1, and otherwise runs ProfitManager.init if
 * needed before calling doRealLoad. preInit runs only the config fetch and SDK init, so a later
 * load can skip init. doRealLoad keeps the loaded ad in ttFullScreenVideoAd, which onAdClose reads
 * for eCPM and release destroys. Each stage sends a numeric code through stat, with elapsed
 * milliseconds where a start time was taken.
 */
package com.zenleno.profit

import androidx.activity.ComponentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.stat.StatManager

class InterstitialProfit(uid: String, token: String) : BaseProfit(uid, token), IProfit {
    /**
     * Latest loaded or cached ad, shared by the close handler and release; stays null until a load
     * or cache callback delivers one.
     */
    var ttFullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Requests one ad for the slot built from config and info; startTime lets load success (stat
     * 1) and failure (stat 2) report how long the request took.
     */
    private fun doRealLoad(
        activity: ComponentActivity,
        config: ConfigProfit,
        info: ProfitInfo,
        listener: OnProfitListener?
    ) {
        LogUtil.i(TAG, "doRealLoad  profitId:${info.profitId}")
        val adSlot: AdSlot = getSlot(config, info)
        val adNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        val startTime: Long = System.currentTimeMillis()
        adNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, msg: String?) {
                LogUtil.i(TAG, "========================profit onError")
                listener?.onProfitFailListener(code, msg)
                stat(
                    activity,
                    config,
                    2,
                    System.currentTimeMillis() - startTime
                )
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                stat(
                    activity,
                    config,
                    1,
                    System.currentTimeMillis() - startTime
                )
                LogUtil.i(TAG, "========================profit onFullScreenVideoAdLoad")
                // Stored before the interaction listener is attached, so onAdClose can read the
                // eCPM through this field.
                ttFullScreenVideoAd = ad
                ad?.setFullScreenVideoAdInteractionListener(object :
                    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    // A skipped video has reported its failure, so its close reports nothing more.
                    var skipped = false

                    // Show, bar click, completion and skip map to stat codes 3, 5, 6 and 8; close
                    // maps to 7.
                    override fun onAdShow() {
                        LogUtil.i(TAG, "========================profit onAdShow")
                        stat(activity, config, 3)
                    }

                    override fun onAdVideoBarClick() {
                        LogUtil.i(TAG, "========================profit onAdVideoBarClick")
                        stat(activity, config, 5)
                        StatManager.profitClickEvent(name)
                    }

                    // Close is the only path that reports success, so a viewer who closes after a
                    // skip gets only the earlier failure.
                    override fun onAdClose() {
                        LogUtil.i(TAG, "========================profit onAdClose")
                        if (skipped) return
                        stat(activity, config, 7)
                        // The reward counts as earned on close of a video not skipped. requestOk
                        // reports the eCPM of the stored ad, which a later cached callback may have
                        // replaced.
                        requestOk(
                            activity,
                            config,
                            getEcpm(ttFullScreenVideoAd!!.mediationManager)
                        )
                        listener?.onProfitSucListener()
                        StatManager.profitSucEvent(name)
                    }

                    override fun onVideoComplete() {
                        LogUtil.i(TAG, "========================profit onVideoComplete")
                        stat(activity, config, 6)
                    }

                    override fun onSkippedVideo() {
                        LogUtil.i(TAG, "========================profit onSkippedVideo")
                        // Set before the failure callback so the later onAdClose returns early.
                        skipped = true
                        listener?.onProfitFailListener(
                            ProfitConstant.CODE_PROFIT_EXCEPTION_SKIP_VIDEO,
                            "onSkippedVideo"
                        )
                        stat(activity, config, 8)
                    }

                })
                // The ad is shown only when a listener was passed; with a null listener it is
                // loaded and stored but not displayed.
                listener?.let { ad!!.showFullScreenVideoAd(activity) }
            }

            override fun onFullScreenVideoCached() {

            }

            // A cached ad replaces the stored one, so the eCPM read on close and the destroy in
            // release both act on it.
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                ttFullScreenVideoAd = ad
            }
        })
    }

    /**
     * Any failure, from the config request, SDK init or the ad itself, reaches
     * listener.onProfitFailListener; success comes either from pass being 1 or from closing an ad
     * that was not skipped.
     */
    override fun load(
        activity: ComponentActivity,
        config: ConfigProfit,
        listener: OnProfitListener
    ) {
        LogUtil.i(TAG, "load  gid:${config.gid}")
        requestConfig(activity, config, object : OnRequestConfigListener {
            override fun onRequestConfigFailListener(code: Int, msg: String?) {
                LogUtil.i(TAG, "load onRequestConfigFailListener code:$code msg:$msg")
                // Config failures also show msg as a toast before reaching the listener.
                ToastUtil.show(msg)
                listener.onProfitFailListener(code, msg)
            }

            override fun onRequestConfigSucListener(info: ProfitInfo) {
                LogUtil.i(
                    TAG,
                    "load onRequestConfigSucListener appId:${info.appId} profitId:${info.profitId} pass:${info.pass}"
                )
                // name is set here and later passed to the show, click and success events.
                name = info.name
                // pass 1 counts as success with no ad, no stat and no show event.
                if (info.pass == 1) {
                    listener.onProfitSucListener()
                    return
                }
                StatManager.profitShowEvent(name)
                // When ProfitManager.initOk is already true, the ad loads at once; otherwise init
                // with info.appId runs first, and an init failure ends the flow without loading.
                if (ProfitManager.initOk) {
                    doRealLoad(activity, config, info, listener)
                } else {
                    val startTime = System.currentTimeMillis()
                    ProfitManager.init(activity, info.appId, object : ProfitManager.OnProfitInitListener {
                        override fun onFailListener(code: Int, msg: String?) {
                            // Init outcome is stat 10 on failure and 9 on success, each with the
                            // time init took.
                            stat(
                                activity, config, 10,
                                System.currentTimeMillis() - startTime
                            )
                            listener.onProfitFailListener(code, msg)
                            LogUtil.i(TAG, "load onRequestConfigSucListener onFailListener ")
                        }

                        override fun onSucListener() {
                            LogUtil.i(TAG, "load onRequestConfigSucListener onSucListener ")
                            stat(
                                activity, config, 9,
                                System.currentTimeMillis() - startTime
                            )
                            doRealLoad(activity, config, info, listener)
                        }
                    })
                }
            }
        })
    }

    /**
     * Warms up the SDK without loading an ad; config and init failures are only recorded by stat
     * or dropped, and nothing is returned to a caller.
     */
    override fun preInit(activity: ComponentActivity, config: ConfigProfit) {
        requestConfig(activity, config, object : OnRequestConfigListener {
            override fun onRequestConfigFailListener(code: Int, msg: String?) {

            }

            override fun onRequestConfigSucListener(info: ProfitInfo) {
                if (!ProfitManager.initOk) {
                    val startTime = System.currentTimeMillis()
                    ProfitManager.init(activity, info.appId, object : ProfitManager.OnProfitInitListener {
                        override fun onFailListener(code: Int, msg: String?) {
                            stat(
                                activity, config, 10,
                                System.currentTimeMillis() - startTime
                            )
                        }

                        override fun onSucListener() {
                            stat(
                                activity, config, 9,
                                System.currentTimeMillis() - startTime
                            )
                        }
                    })
                }
            }
        })
    }

    /**
     * Destroys the mediation manager of the stored ad when both exist; the field itself is not
     * cleared.
     */
    override fun release() {
        if (ttFullScreenVideoAd != null) {
            if (ttFullScreenVideoAd!!.mediationManager != null) {
                ttFullScreenVideoAd!!.mediationManager.destroy()
            }
        }
    }
}
