// Stand-in for the Pangle ad SDK's TTAdConfig and its Builder, which no registry serves; written
// from profit/ProfitManager.kt's calls. Only the app id and the custom controller are kept; the
// other settings have no effect on the stand-in and are dropped.
package com.bytedance.sdk.openadsdk

class TTAdConfig private constructor(
    val appId: String?,
    val customController: TTCustomController?
) {
    class Builder {
        private var appId: String? = null
        private var customController: TTCustomController? = null

        fun appId(appId: String?) = apply { this.appId = appId }
        fun customController(controller: TTCustomController?) = apply { customController = controller }
        fun useMediation(useMediation: Boolean) = this
        fun appName(appName: String?) = this
        fun titleBarTheme(theme: Int) = this
        fun allowShowNotify(allow: Boolean) = this
        fun debug(debug: Boolean) = this
        fun directDownloadNetworkType(vararg types: Int) = this
        fun supportMultiProcess(support: Boolean) = this
        fun build(): TTAdConfig = TTAdConfig(appId, customController)
    }
}
