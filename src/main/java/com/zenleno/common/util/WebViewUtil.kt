/*
 * Shared WebView helpers. setSetting turns on JavaScript and DOM storage, and onPause and onResume
 * pass the lifecycle on to the WebView. initH5TabWebView builds a full-size WebView with these
 * settings and the default clients.
 */
package com.zenleno.common.util

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenleno.common.activity.BaseActivity

object WebViewUtil {

    /**
     * WebView 通用设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setSetting(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
    }

    fun onResume(webView: WebView) {
        webView.onResume()
    }

    /**
     * 页面关闭时停止加载并清空页面，停止页面中的声音和脚本
     */
    fun onPause(webView: WebView, isFinishing: Boolean) {
        if (isFinishing) {
            webView.stopLoading()
            // Only a finishing page is replaced with about:blank, which ends its scripts and
            // sound. A plain pause keeps the page for the next onResume.
            webView.loadUrl("about:blank")
        }
        webView.onPause()
    }

    /**
     * 首页 H5 tab 的 WebView
     */
    fun initH5TabWebView(activity: BaseActivity): WebView {
        val webView = WebView(activity)
        setSetting(webView)
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        return webView
    }
}
