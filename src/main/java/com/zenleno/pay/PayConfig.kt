/*
 * Holds user, order and amount details for one payment.
 */
package com.zenleno.pay

class PayConfig(
    val uid: String,
    val token: String,
    val gid: String,
    val product: String,
    val money: String,
    val orderNo: String,
    val server: Int,
    val ext: String
)
