/*
 * Nullable status code, message and VersionData, all defaulting to null.
 */
package com.zenleno.common.bean

data class VersionBean(
        val code: Int? = null,
        val msg: String? = null,
        val data: VersionData? = null
)
