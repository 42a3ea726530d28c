/*
 * Carries a single read-only sid string, which is required and cannot be null.
 */
package com.zenleno.common.bean

data class ServerIdInfo(
    val sid:String
)
