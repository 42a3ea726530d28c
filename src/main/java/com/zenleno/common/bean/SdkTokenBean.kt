/*
 * Groups an optional integer code, message and SdkTokenData payload, each defaulting to null, so
 * any can be omitted.
 */
package com.zenleno.common.bean

data class SdkTokenBean(
    val code: Int? = null,
    val msg: String? = null,
    val data: SdkTokenData? = null
)
