/*
 * Formats cent amounts as two-decimal strings, optionally minus a percentage.
 */
package com.zenleno.common.util

object MoneyUtil {
    fun getMoney(moneyCent: Int): String {
        return getMoney(moneyCent, 0)
    }

    //计算抽成
    fun getMoney(moneyCent: Int, protionPercent: Int): String {
        // For 1000 cents at 15%: 1000 - 15000/100 = 850, giving "8.50".
        return formatMoney(((moneyCent - protionPercent * moneyCent / 100) * 1.0f / 100))
    }

    //保留两位小数
    fun formatMoney(floatMoney: Float): String {
        return String.format("%.2f", floatMoney)
    }
}
