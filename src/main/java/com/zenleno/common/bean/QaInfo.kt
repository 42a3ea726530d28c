/*
 * Immutable pair of title and content, both defaulting to empty strings.
 */
package com.zenleno.common.bean

data class QaInfo(
    val title: String = "",
    val content: String = ""
)
