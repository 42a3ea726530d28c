// Stand-in for the Pangle ad SDK's AdSlot and its Builder, which no registry serves; written from
// profit/BaseProfit.kt's getSlot. The values are only kept.
package com.bytedance.sdk.openadsdk

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

class AdSlot private constructor(
    val codeId: String?,
    val orientation: Int,
    val mediationAdSlot: MediationAdSlot?
) {
    class Builder {
        private var codeId: String? = null
        private var orientation = 0
        private var mediationAdSlot: MediationAdSlot? = null

        fun setCodeId(codeId: String?) = apply { this.codeId = codeId }
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun setMediationAdSlot(slot: MediationAdSlot?) = apply { mediationAdSlot = slot }
        fun build(): AdSlot = AdSlot(codeId, orientation, mediationAdSlot)
    }
}
