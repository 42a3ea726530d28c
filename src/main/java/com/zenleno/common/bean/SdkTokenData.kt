/*
 * Holds uid, token and accessToken as mutable, non-null strings that must be supplied at
 * construction.
 */
package com.zenleno.common.bean

data class SdkTokenData(
    var uid: String,
    var token: String,
    var accessToken: String
)
