package com.zenleno.game

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.webkit.WebViewAssetLoader

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GamePlayData
import com.zenleno.common.util.GameUtil
import com.zenleno.common.util.WebViewUtil
import com.zenleno.h5.CommonInterface
import com.zenleno.h5.CryptInterface
import com.zenleno.pay.PayManager

import java.io.File

abstract class GameActivity : BaseActivity() {

    private val handler = Handler()
    private var secondsElapsed = 0
    var webView: WebView? = null
    var gamePlayData: GamePlayData? = null
    private fun startTimer() {
        handler.post(object : Runnable {
            override fun run() {
                secondsElapsed++
                LogUtil.i(TAG,"game time: ${secondsElapsed}==="+secondsElapsed % interval)
                if (secondsElapsed % interval == 0) {
                    LogUtil.i("Timer", "Reporting at: $secondsElapsed seconds")
                    GameUtil.gameTime(this@GameActivity, gamePlayData!!.gid,secondsElapsed,gtid) { result ->
                        interval = result.interval
                        gtid = result.gtid
                    }
                }
                handler.postDelayed(this, 1000)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val decorView = window.decorView
        val option =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = option
        val content = intent.getStringExtra("content")
        gamePlayData = if (content != null) JsonUtil.getObject(GamePlayData::class.java, content) else null
        LogUtil.i(TAG, "h5 content:$content")
        LiveEventBus.get(Event.EVENT_GAME_KEY).post(Event.EVENT_GAME_VALUE_TRACK)
        if(!TextUtils.isEmpty(gamePlayData!!.antiTip)){
            ToastUtil.show(gamePlayData!!.antiTip)
        }

    }
    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView!!.canGoBack()) {
            if (webView != null) {
                webView!!.goBack();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    override fun onPause() {
        LogUtil.i(TAG, "onPause")
        if(webView!=null){
            WebViewUtil.onPause(webView!!,isFinishing)
        }
        super.onPause()
        handler.removeCallbacksAndMessages(null)
        GameUtil.gameTime(this, gamePlayData!!.gid,secondsElapsed,gtid) { result ->
            interval = result.interval
            gtid = result.gtid
        }
    }

    override fun onResume() {
        super.onResume()
        PayManager.resume()
        LogUtil.i(TAG, "onResume")
        if(webView!=null){
            WebViewUtil.onResume(webView!!)
        }
        secondsElapsed = 0
        gtid="0"
        startTimer()
        GameUtil.gameTime(this, gamePlayData!!.gid,secondsElapsed,gtid) { result ->
            interval = result.interval
            gtid = result.gtid
        }
    }
     private var gtid = "0"
     private var interval = 60
    /**
     * 初始化H5的WebView
     */
    @SuppressLint("JavascriptInterface")
    fun initWebview(): WebView {

        webView = WebView(activity)
        WebViewUtil.setSetting(webView!!)
        val str_internal_dir: String =
            activity.applicationContext.getFilesDir().getAbsolutePath()
        val gameDir: File = File(str_internal_dir, "game")
        val assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler(
                "/game/", WebViewAssetLoader.InternalStoragePathHandler(activity, gameDir)
            )
            .build()
        if (webView != null) {
            webView!!.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            webView!!.setVerticalScrollBarEnabled(false)
            webView!!.setHorizontalScrollBarEnabled(false)
            webView!!.addJavascriptInterface(CommonInterface(activity), "SKCommon")
            webView!!.addJavascriptInterface(UserInterface(activity), "SKUser")
            webView!!.addJavascriptInterface(SdkInterface(activity), "SKSdk")
            webView!!.addJavascriptInterface(PayInterface(activity, gamePlayData!!.gid, this.webView!!), "SKPay")
            val pi = ProfitInterface(activity, gamePlayData!!.gid, this.webView!!)
            if(gamePlayData!=null&&gamePlayData!!.preInitProfit==1){
                pi.preInit()
            }
            webView!!.addJavascriptInterface(pi, "SKProfit")
            webView!!.addJavascriptInterface(CryptInterface(activity), "SKCrpyt")
            webView!!.setWebViewClient(object : WebViewClient() {
                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    LogUtil.i(TAG,  "shouldInterceptRequest2  url:" + request!!.url)
                    var response: WebResourceResponse? = null
                    try {
                        response = assetLoader.shouldInterceptRequest(request!!.url)
                        val s3 = request!!.url.toString()
                        if(s3.endsWith("js")){
                            LogUtil.i(TAG,  "shouldInterceptRequest2  setMimeType:" + request!!.url)
                            response!!.setMimeType("text/javascript"); }
                    } catch (e: Exception) {
                        LogUtil.i(TAG,  "shouldInterceptRequest2  e:" + e.message)
                        response = super.shouldInterceptRequest(view, request)
                    }
                    return response
                }
                override fun shouldInterceptRequest(
                    view: WebView?,
                    url: String?
                ): WebResourceResponse? {
                    LogUtil.i(TAG,  "shouldInterceptRequest  url:" + url)
                    var response: WebResourceResponse? = null
                    try {
                        response = assetLoader.shouldInterceptRequest(Uri.parse(url))
                    } catch (e: Exception) {
                        LogUtil.i(TAG,  "shouldInterceptRequest  e:" + e.message)
                        response = super.shouldInterceptRequest(view, url)
                    }
                    return response
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                    LogUtil.i(TAG,  "h5 onLoadResource url:" + url)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    LogUtil.i(TAG,  "h5 onPageFinished url:" + url)

                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    LogUtil.i(TAG,  "h5 onPageStarted url:" + url)
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    LogUtil.i(
                        TAG,
                        "h5 onReceivedError url:failingUrl " + failingUrl + ",description:" + description
                    )
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    LogUtil.i(TAG,  "h5 shouldOverrideUrlLoading url:" + url)
                    return super.shouldOverrideUrlLoading(view, url)
                }

            })
            webView!!.setWebChromeClient(object : WebChromeClient() {
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    LogUtil.i(TAG, "onConsoleMessage  " + consoleMessage!!.message())
                    return super.onConsoleMessage(consoleMessage)
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                }
            })
            if (gamePlayData != null) {
                val wrapMark=gamePlayData!!.wrapMark
            }
            val mark=gamePlayData?.mark
            val path=gamePlayData?.path
            val url =
                "https://appassets.androidplatform.net" + File.separator + path + File.separator +mark + File.separator + "index.html"
            LogUtil.i(TAG, "h5 url:" + url)
            webView!!.loadUrl(url)
        }
        return webView!!
    }
}
