package com.zenleno.profit

import androidx.activity.ComponentActivity

/**
 * 收益Api接口
 */
interface IProfit {

    /**
     * 收益Api预初始化
     */
    fun preInit(activity: ComponentActivity, config: ConfigProfit)

    /**
     * 收益Api加载广告
     *
     * @param activity ComponentActivity
     * @param listener OnProfitListener
     */
    fun load(activity: ComponentActivity, config: ConfigProfit, listener: OnProfitListener)

    /**
     * 释放
     */
    fun release()
}
