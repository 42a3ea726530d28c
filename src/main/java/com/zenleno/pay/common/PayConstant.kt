/*
 * Error codes reported by the payment flow's failure callbacks.
 */
package com.zenleno.pay.common

object PayConstant {
    /**
     * 支付渠道不存在
     */
    const val CODE_PAY_CHANNEL_NOT_EXIST = 400001

    /**
     * 支付查询不存在
     */
    const val CODE_PAY_QUERY_NOT_EXIST = 400002
}
