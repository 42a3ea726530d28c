/*
 * Nullable update flags, code number, title, content and url, all defaulting to null.
 */
package com.zenleno.common.bean

data class VersionData(
        val forceUpdate: Int? = null,
        val remind: Int? = null,
        val vCode: Int? = null,
        val title: String? = null,
        val content: String? = null,
        val url: String? = null
)
