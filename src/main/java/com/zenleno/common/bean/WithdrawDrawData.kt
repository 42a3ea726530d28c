/*
 * Carries a single mutable alipayAuthParam string that callers may reassign after construction.
 */
package com.zenleno.common.bean

data class WithdrawDrawData(
    var alipayAuthParam: String = ""
)
