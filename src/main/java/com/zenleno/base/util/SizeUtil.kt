/*
 * Formats counts and byte sizes into short display strings, using BigDecimal half-up rounding.
 */
package com.zenleno.base.util

import java.math.BigDecimal

object SizeUtil {
    fun getNum(num: Int): String {
        // Integer division runs first, so numK holds whole thousands. Values below 10000 come back
        // unchanged; otherwise numW counts ten-thousands, so 12345 gives 12 / 10 = 1.2, shown as
        // "1.2万".
        val numK = (num / 1000).toDouble()
        if (numK < 1) {
            return num.toString()
        }
        val numW = (numK / 10)
        if (numW < 1) {
            return num.toString()
        }
        return BigDecimal(numW.toString()).setScale(1, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "万"
    }

    fun getSize(size: Long): String {
        // Sizes under 1024 bytes show "0K". Because division is integral here, 1536 bytes becomes
        // 1.0 and is shown as "1.00K".
        val num = (size / 1024).toDouble()
        if (num < 1) {
            return "0K"
        }
        val k = num / 1024
        if (k < 1) {
            return BigDecimal(num.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "K"
        }
        val m = k / 1024
        if (m < 1) {
            return BigDecimal(k.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "M"
        }
        val g = m / 1024
        if (g < 1) {
            return BigDecimal(m.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }
        return BigDecimal(g).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }
}
