/*
 * Pairs an Int type with a check value that stays mutable.
 */
package com.zenleno.pay.bean

data class PayConfigInfo(val type: Int, var check: Int)
