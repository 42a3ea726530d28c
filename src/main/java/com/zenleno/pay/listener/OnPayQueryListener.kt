package com.zenleno.pay.listener

import com.zenleno.framework.bean.SimpleBean

/**
 * A query ends either with a SimpleBean or with a code and message.
 */
interface OnPayQueryListener {

    /**
     * 支付查询成功
     *
     * @param bean SimpleBean
     */
    fun onPayQuerySucListener(bean: SimpleBean)

    /**
     * 支付查询失败
     *
     * @param code Int
     * @param msg String
     */
    fun onPayQueryFailListener(code: Int, msg: String)
}
