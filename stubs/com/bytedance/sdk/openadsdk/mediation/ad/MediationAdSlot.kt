// Stand-in for the Pangle ad SDK's MediationAdSlot and its Builder, which no registry serves;
// written from profit/BaseProfit.kt's getSlot. The value is only kept.
package com.bytedance.sdk.openadsdk.mediation.ad

class MediationAdSlot private constructor(val scenarioId: String?) {
    class Builder {
        private var scenarioId: String? = null

        fun setScenarioId(scenarioId: String?) = apply { this.scenarioId = scenarioId }
        fun build(): MediationAdSlot = MediationAdSlot(scenarioId)
    }
}
