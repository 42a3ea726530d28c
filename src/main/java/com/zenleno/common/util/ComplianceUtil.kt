/*
 * Checks whether the privacy agreement is accepted from a stored timestamp that is cached in
 * memory.
 */
package com.zenleno.common.util

import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.TimeUtil

object ComplianceUtil {
    var agreeTimestamp = 0
    /**
     * 取上次同意协议的时间戳
     */
    fun getPrivacyAgreeTimestamp(): Int {
        if (agreeTimestamp == 0) {
            agreeTimestamp = ShareDataUtil.getIntValue("zenleno_privacy")
        }
        return agreeTimestamp
    }

    /**
     * 是否已同意协议内容
     */
    fun isAgree(): Boolean {
        getPrivacyAgreeTimestamp()
        val timestamp = TimeUtil.getTimestamp()
        // The check is true only when the timestamp is nonzero and not later than now.
        return !(timestamp < agreeTimestamp || agreeTimestamp == 0)
    }
    val isAgree: Boolean @JvmName("isAgreeProp") get() = isAgree()
}
