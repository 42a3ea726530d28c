/*
 * Runs a game stored on the device inside a full-screen WebView and reports play time while the
 * screen is in the foreground. onCreate reads the launch data from the "content" extra.
 * initWebview must run after that, because it needs gamePlayData; it builds the WebView, adds the
 * native bridges and loads the game's index page from internal storage. onResume starts a
 * one-second timer and a chain of GameUtil.gameTime reports whose replies update interval and
 * gtid, and onPause stops the timer and sends one more report. GameScreen draws the game content
 * under a draggable button bar with a feedback sheet and a close button.
 */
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
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.h5.H5Activity
import com.zenleno.user.login.LoginActivity

/**
 * Abstract: it never sets a content view or calls initWebview itself, so a subclass does both.
 */
abstract class GameActivity : BaseActivity() {

    /**
     * Bound to the looper of the thread that builds the activity; it carries the repeating timer
     * runnable, and onPause clears every callback on it.
     */
    private val handler = Handler()
    /**
     * Seconds counted since the last onResume; this is the value sent with each report, so a
     * report measures time within one foreground session.
     */
    private var secondsElapsed = 0
    /**
     * Set by initWebview and null until then, so the lifecycle and key handlers check it before
     * use.
     */
    var webView: WebView? = null
    /**
     * Launch data parsed from the "content" extra; gid, antiTip, mark, path and preInitProfit are
     * read from it.
     */
    var gamePlayData: GamePlayData? = null
    /**
     * Posts a runnable that runs on the next loop pass and then reschedules itself every 1000 ms,
     * so its first tick counts second 1. A report fires when secondsElapsed is a multiple of
     * interval: with the default 60 it fires at 60, 120 and so on, and if the reply at 60 sets
     * interval to 30, the next report comes at 90.
     */
    private fun startTimer() {
        handler.post(object : Runnable {
            override fun run() {
                secondsElapsed++
                LogUtil.i(TAG,"game time: ${secondsElapsed}==="+secondsElapsed % interval)
                // interval is a divisor here, so it must stay non-zero.
                if (secondsElapsed % interval == 0) {
                    LogUtil.i("Timer", "Reporting at: $secondsElapsed seconds")
                    // Each reply replaces interval and gtid, and the new gtid goes out with the
                    // next report, which chains the reports of one session.
                    GameUtil.gameTime(this@GameActivity, gamePlayData!!.gid,secondsElapsed,gtid) { result ->
                        interval = result.interval
                        gtid = result.gtid
                    }
                }
                // Reposting this same runnable keeps a single loop; a second startTimer without
                // removing callbacks would run two loops and count each second twice.
                handler.postDelayed(this, 1000)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On Android P and later the window may extend into the display cutout on the short edges,
        // so the game can use the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val decorView = window.decorView
        // Lays content out behind the status and navigation bars and hides both; with
        // IMMERSIVE_STICKY an edge swipe brings them back only briefly.
        val option =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = option
        // The launch payload arrives as a JSON string; without this extra, gamePlayData stays
        // null.
        val content = intent.getStringExtra("content")
        gamePlayData = if (content != null) JsonUtil.getObject(GamePlayData::class.java, content) else null
        LogUtil.i(TAG, "h5 content:$content")
        // Posts EVENT_GAME_VALUE_TRACK on the EVENT_GAME_KEY channel each time the activity is
        // created.
        LiveEventBus.get<String>(Event.EVENT_GAME_KEY).post(Event.EVENT_GAME_VALUE_TRACK)
        // A non-empty antiTip is shown once as a toast when the activity is created.
        if(!TextUtils.isEmpty(gamePlayData!!.antiTip)){
            ToastUtil.show(gamePlayData!!.antiTip)
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with PayManager.resume in onResume and passes this activity to the release call
        // when it is destroyed.
        PayManager.release(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through the WebView's page history and is consumed while history remains;
        // with no history, the default handling runs.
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
        // The WebView is paused before super.onPause; isFinishing tells WebViewUtil whether the
        // activity is closing.
        if(webView!=null){
            WebViewUtil.onPause(webView!!,isFinishing)
        }
        super.onPause()
        // Removing every callback stops the timer loop, so no tick runs while paused and the next
        // onResume starts exactly one loop.
        handler.removeCallbacksAndMessages(null)
        // Sends a closing report with the seconds counted since the last resume and the current
        // gtid.
        GameUtil.gameTime(this, gamePlayData!!.gid,secondsElapsed,gtid) { result ->
            interval = result.interval
            gtid = result.gtid
        }
    }

    override fun onResume() {
        super.onResume()
        // PayManager is resumed every time the activity returns to the foreground.
        PayManager.resume()
        LogUtil.i(TAG, "onResume")
        if(webView!=null){
            WebViewUtil.onResume(webView!!)
        }
        // Each foreground session starts its count at 0 and its gtid at "0", and a report with
        // these values opens the session.
        secondsElapsed = 0
        gtid="0"
        // startTimer only posts its first tick, so the report below still sends secondsElapsed 0;
        // its reply sets the interval and gtid that the timer then uses.
        startTimer()
        GameUtil.gameTime(this, gamePlayData!!.gid,secondsElapsed,gtid) { result ->
            interval = result.interval
            gtid = result.gtid
        }
    }
     /**
      * Report token returned by each gameTime reply and sent back with the next report; "0" opens
      * a session.
      */
     private var gtid = "0"
     /**
      * Seconds between reports; 60 until a reply sets another value.
      */
     private var interval = 60
    /**
     * 初始化H5的WebView
     */
    @SuppressLint("JavascriptInterface")
    fun initWebview(): WebView {

        // Built with the activity context; it replaces any earlier instance held in webView.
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
            // Each bridge object becomes a global object in the page's JavaScript under the given
            // name; adding them before loadUrl makes them available to the first page.
            webView!!.addJavascriptInterface(CommonInterface(activity), "SKCommon")
            webView!!.addJavascriptInterface(UserInterface(activity), "SKUser")
            webView!!.addJavascriptInterface(SdkInterface(activity), "SKSdk")
            // The pay and profit bridges also receive the game id and this WebView.
            webView!!.addJavascriptInterface(PayInterface(activity, gamePlayData!!.gid, this.webView!!), "SKPay")
            val pi = ProfitInterface(activity, gamePlayData!!.gid, this.webView!!)
            // When preInitProfit is 1, preInit runs on the profit bridge before it is registered
            // and before the page loads.
            if(gamePlayData!=null&&gamePlayData!!.preInitProfit==1){
                pi.preInit()
            }
            webView!!.addJavascriptInterface(pi, "SKProfit")
            webView!!.addJavascriptInterface(CryptInterface(activity), "SKCrpyt")
            webView!!.setWebViewClient(object : WebViewClient() {
                // Serves requests that match the asset loader from internal storage; an unmatched
                // URL gives a null response, and the WebView then loads it normally.
                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    LogUtil.i(TAG,  "shouldInterceptRequest2  url:" + request!!.url)
                    var response: WebResourceResponse? = null
                    try {
                        response = assetLoader.shouldInterceptRequest(request!!.url)
                        val requestUrl = request!!.url.toString()
                        // Any URL ending in "js" is given the text/javascript MIME type. If such a
                        // URL is not under /game/, response is null, the assertion throws, and the
                        // catch returns the default handler's result.
                        if(requestUrl.endsWith("js")){
                            LogUtil.i(TAG,  "shouldInterceptRequest2  setMimeType:" + request!!.url)
                            response!!.setMimeType("text/javascript"); }
                    } catch (e: Exception) {
                        // Any exception from the loader or the MIME step falls back to the default
                        // WebViewClient behaviour.
                        LogUtil.i(TAG,  "shouldInterceptRequest2  e:" + e.message)
                        response = super.shouldInterceptRequest(view, request)
                    }
                    return response
                }
                // String-URL form of the callback; it applies the same asset mapping without the
                // MIME override.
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

                // Returns the default, so every navigation loads inside this WebView and is only
                // logged.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    LogUtil.i(TAG,  "h5 shouldOverrideUrlLoading url:" + url)
                    return super.shouldOverrideUrlLoading(view, url)
                }

            })
            webView!!.setWebChromeClient(object : WebChromeClient() {
                // Copies the page's console output to the app log.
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
            // mark and path choose the game folder under the asset host.
            val mark=gamePlayData?.mark
            val path=gamePlayData?.path
            val url =
                "https://appassets.androidplatform.net" + File.separator + path + File.separator +mark + File.separator + "index.html"
            LogUtil.i(TAG, "h5 url:" + url)
            webView!!.loadUrl(url)
        }
        // Returns the instance stored in webView, for the caller to place in its layout.
        return webView!!
    }
}

/**
 * Draws the game content under a draggable button bar at the top end: the left icon opens a
 * feedback sheet and the right one finishes the activity. gid builds the report URL, and
 * orientation picks both the saved-position key and the screen side that limits the drag.
 */
@Composable
fun GameScreen(activity: BaseActivity, gid: Int, orientation: Int, content: @Composable () -> Unit) {
    // The drag offset is stored in pixels under a key per orientation, so each orientation keeps
    // its own position. The key must match the one written during the drag.
    val offsetY = remember { mutableStateOf(ShareDataUtil.getIntValue("game_close_postion_$orientation") * 1f) }
    // 0 means the dialog is hidden and 1 means it is shown.
    val showMoreDialog = remember { mutableIntStateOf(0) }
    // 布局结构
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Children are stacked in declaration order: game content, then the dialog overlay, then
        // the close button. The button is declared last so it stays above the overlay and remains
        // tappable while the dialog is open.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {

            // 游戏内容
            content()

            // The overlay fills the screen and is clickable, so it takes taps meant for the game
            // content and closes the dialog on a tap outside the sheet.
            if (showMoreDialog.intValue == 1) {
                // 点击弹窗外区域关闭弹窗
                Box(modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        showMoreDialog.intValue = 0
                    }, contentAlignment = Alignment.BottomStart) {
                    // 弹窗布局
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .clip(RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp))
                            .background(Color.White),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Close icon at the sheet's top end; it only hides the sheet.
                        Image(
                            painter = painterResource(id = R.mipmap.Z),
                            contentDescription = null,
                            modifier = Modifier
                                .size(30.dp)
                                .align(Alignment.End)
                                .clip(RoundedCornerShape(15.dp))
                                .clickable {
                                    showMoreDialog.intValue = 0
                                }
                        )
                        // Row of sheet actions; the feedback entry is its only item.
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Column(
                                modifier = Modifier
                                    .width(120.dp)
                                    .padding(10.dp)
                                    .clip(RoundedCornerShape(10))
                                    .clickable {
                                        // The dialog is closed before either navigation.
                                        showMoreDialog.intValue = 0
                                        // A user who is not logged in is only sent to login. The
                                        // report page is not opened afterwards, so the action must
                                        // be repeated.
                                        if (!UserUtil.isLogin()) {
                                            activity.startActivity(
                                                Intent(
                                                    activity,
                                                    LoginActivity::class.java
                                                )
                                            )
                                            return@clickable
                                        }
                                        val intent = Intent(activity, H5Activity::class.java)
                                        // The game id is passed as a string to build the report
                                        // page URL.
                                        intent.putExtra("url", UrlUtil.reportGame(gid.toString()))
                                        activity.startActivity(intent)
                                    },
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // 50dp round badge behind the feedback icon.
                                Box(
                                    modifier = Modifier
                                        .padding(top = 10.dp)
                                        .size(50.dp)
                                        .clip(RoundedCornerShape(25.dp))
                                        .background(colorResource(id = R.color.b)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Image(
                                        painter = painterResource(id = R.mipmap.z),
                                        contentDescription = null,
                                        modifier = Modifier.size(20.dp)
                                    )
                                }
                                // Label of the feedback entry.
                                Text(
                                    text = "问题反馈",
                                    modifier = Modifier.padding(top = 10.dp, bottom = 20.dp),
                                    color = colorResource(id = R.color.m),
                                    fontSize = 14.sp,
                                )
                            }
                        }
                    }
                }
            }
            // The button row is 10dp of top padding plus 30dp of height, so subtracting 40dp keeps
            // the whole button on screen. For example, a 2400px side at density 3 gives 2400 - 120
            // = 2280px. When orientation is 0, the device width is used as the vertical limit.
            val maxBottom = (if (orientation == 0)
                PhoneUtil.getDeviceWidth()
            else
                PhoneUtil.getDeviceHeight()) - PhoneUtil.dp2px(40f)
            // A -10dp limit lets the top padding slide off screen, so the visible button can sit
            // flush with the top edge.
            val maxTop = -PhoneUtil.dp2px(10f)

            // 关闭按钮
            Row(
                modifier = Modifier
                    .offset { IntOffset(0, offsetY.value.toInt()) }
                    .draggable(
                        state = rememberDraggableState { delta ->
                            val offset = offsetY.value + delta
                            // Logs every drag step with the computed offset and both limits.
                            LogUtil.i("", "offset:$offset,maxTop:$maxTop,maxBottom:$maxBottom")
                            // Clamp into [maxTop, maxBottom] so the button cannot be dragged off
                            // screen.
                            offsetY.value =
                                if (offset <= maxTop) maxTop.toFloat()
                                else if (offset >= maxBottom) maxBottom.toFloat()
                                else offset
                            // This saves on every drag step, not only when the drag ends, and
                            // truncates to Int. The float offset keeps the fraction only until the
                            // next launch.
                            ShareDataUtil.setIntValue(
                                "game_close_postion_$orientation",
                                offsetY.value.toInt()
                            )
                        },
                        orientation = Orientation.Vertical
                    )
                    .padding(top = 10.dp, end = 10.dp)
                    .height(30.dp)
                    .width(80.dp)
                    .background(
                        Color(0x1F000000),
                        RoundedCornerShape(15.dp)
                    )
                    .clip(RoundedCornerShape(15.dp))
                    .border(
                        0.5.dp,
                        Color(0x7FFFFFFF), // 边框颜色
                        RoundedCornerShape(15.dp)
                    )
                    .align(Alignment.TopEnd),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Opens the feedback sheet by setting showMoreDialog to 1.
                Image(
                    painter = painterResource(id = R.mipmap.w),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { showMoreDialog.intValue = 1 }
                )
                // This icon has no click handler. It only sits between the two buttons.
                Image(
                    painter = painterResource(id = R.mipmap.i),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
                Image(
                    painter = painterResource(id = R.mipmap.f),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable {
                            // This ends the game screen together with its content.
                            activity.finish()
                        }
                )
            }
        }
    }
}
