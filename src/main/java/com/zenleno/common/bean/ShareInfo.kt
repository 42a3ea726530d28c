/*
 * Holds url, icon, title and content strings; each defaults to empty rather than null.
 */
package com.zenleno.common.bean

data class ShareInfo(
    val url : String = "",
    val icon : String = "",
    val title : String = "",
    val content : String = ""
)
