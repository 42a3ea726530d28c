// Stand-in for the Pangle ad SDK's TTAdSdk entry point, which no registry serves; written from
// profit/ProfitManager.kt, profit/InterstitialProfit.kt and profit/VideoProfit.kt's calls.
// No ad service is rebuilt: start always succeeds, and ads load and show at once.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo

object TTAdSdk {
    /** Main-thread handler the stand-in posts its listener calls on. */
    internal val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val adManager = TTAdManager()
    private val mediationManager = MediationManager()
    var config: TTAdConfig? = null
        private set

    interface Callback {
        fun success()
        fun fail(code: Int, msg: String?)
    }

    /** Preloading does nothing here: every load is served at once anyway. */
    class MediationManager {
        fun preload(
            activity: Activity,
            requests: List<IMediationPreloadRequestInfo>,
            parallel: Int,
            adCount: Int
        ) {
        }
    }

    fun getAdManager(): TTAdManager = adManager

    fun getMediationManager(): MediationManager = mediationManager

    fun init(context: Context, config: TTAdConfig) {
        this.config = config
    }

    fun start(callback: Callback?) {
        // Calls success at once on the caller's thread, even if init never ran; the real SDK
        // reports only after its own initialization.
        callback?.success()
    }
}
