/*
 * Pairs a nullable WebView with a mutable isLoaded flag; both can be reassigned.
 */
package com.zenleno.common.bean

import android.webkit.WebView

data class H5TabWebViewInfo(
    var webView: WebView?,
    var isLoaded: Boolean
)
