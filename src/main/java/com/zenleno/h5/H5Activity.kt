/*
 * Shows a web page in a WebView placed inside Compose. onCreate reads the url, style and title
 * extras, builds the WebView, sets the content, then loads the url, so both AndroidView factories
 * return that one instance. Page JavaScript can reach two bridge objects, SKCommon and SKCrpyt.
 * The back key first walks back through the page history. onPause and onResume go through
 * WebViewUtil, which blanks the page when the activity is finishing.
 */
package com.zenleno.h5

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.zenleno.base.util.LogUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.WebViewUtil
import com.zenleno.ui.theme.ShoukaiandroidappTheme

/**
 * H5 页面：extra url 页面地址，title 标题（没有则取页面标题），style 为 1 时页面全屏自带标题栏，不显示 NavBar
 */
class H5Activity : BaseActivity() {

    /**
     * This stays null until onCreate builds the WebView. The lifecycle and key handlers check for
     * null before using it.
     */
    var webView: WebView? = null
    /**
     * Compose state, so writing a new title recomposes the NavBar.
     */
    val titleState = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing url extra becomes an empty string, and that empty string is still passed to
        // loadUrl.
        val url = intent.getStringExtra("url") ?: ""
        val style = intent.getIntExtra("style", 0)
        val titleExtra = intent.getStringExtra("title")
        titleState.value = titleExtra ?: ""
        LogUtil.i(TAG, "h5 url:$url style:$style")
        // pageTitle is true only when no title extra was given. In that case the page's own title
        // fills titleState.
        webView = initWebView(titleExtra == null)
        setContent {
            ShoukaiandroidappTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    Column(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {
                        // Style 1 drops the NavBar and pads the WebView below the status bar. Any
                        // other value shows the NavBar with titleState above the page.
                        if (style == 1) {
                            AndroidView(factory = { webView!! }, modifier = Modifier.fillMaxSize().statusBarsPadding())
                        } else {
                            NavBar(activity, titleState.value) {}
                            AndroidView(factory = { webView!! }, modifier = Modifier.fillMaxSize())
                        }
                    }
                }
            }
        }
        // The page starts loading right after setContent and does not wait for the AndroidView to
        // attach the WebView.
        webView!!.loadUrl(url)
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView(pageTitle: Boolean): WebView {
        val webView = WebView(activity)
        WebViewUtil.setSetting(webView)
        webView.addJavascriptInterface(CommonInterface(activity), "SKCommon")
        webView.addJavascriptInterface(CryptInterface(activity), "SKCrpyt")
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Titles that arrive while finishing are ignored. So the about:blank loaded by
                // onPause does not change the title during the close.
                if (pageTitle && !isFinishing) {
                    titleState.value = title ?: ""
                }
            }
        }
        return webView
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only when the WebView has history to go back to. Otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        if (webView != null) {
            // Passing isFinishing lets WebViewUtil blank the page only when the activity is
            // closing, not on a plain pause.
            WebViewUtil.onPause(webView!!, isFinishing)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            // WebView work resumes after the activity's own onResume has run.
            WebViewUtil.onResume(webView!!)
        }
    }
}
