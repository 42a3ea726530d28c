package com.zenleno.pay.listener

import com.zenleno.pay.bean.PayConfigData

/**
 * Success delivers the parsed config; failure delivers only a code and message.
 */
interface OnPayConfigListener {

    /**
     * 配置拉取成功回调
     *
     * @param data PayConfigData
     */
    fun onPayConfigSucListener(data: PayConfigData)

    /**
     * 配置拉取失败回调
     *
     * @param code Int
     * @param msg String
     */
    fun onPayConfigFailListener(code: Int, msg: String)
}
