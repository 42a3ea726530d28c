/*
 * Builds a full-screen playback screen. On creation it lets content extend into the display cutout
 * and hides the system bars in sticky immersive mode. It then creates a VideoPlayView for the
 * "url" extra, routed through the video cache proxy, starts playback with sound on, and makes that
 * view the entire content. The class is open, and the landscape and portrait activities reuse this
 * setup unchanged.
 */
package com.zenleno.video

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.util.LogUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.CacheUtil
import com.zenleno.framework.http.HttpManager
import cn.jzvd.JZDataSource

open class VideoActivity : BaseActivity() {

    var url: String? = null
    var videoPlayView: VideoPlayView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // The cutout mode field exists only from API 28, hence the version check.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        url = intent.getStringExtra("url")
        val videoPlayView = VideoPlayView(this).apply {
            titleTextView.visibility = View.GONE
            backButton.visibility = View.VISIBLE
            fullscreenButton.visibility = View.GONE
            // Back runs the player's clickBack before closing the activity.
            backButton.setOnClickListener {
                clickBack()
                finish()
            }
        }
        val videoUrl = CacheUtil.videoCacheProxy.getProxyUrl(url)
        LogUtil.i("find", "urlVideo $videoUrl")
        videoPlayView.apply {
            // All three quality entries point to the same proxied URL, so switching between them
            // does not change the source.
            val jzDataSource = JZDataSource(linkedMapOf("高清" to videoUrl, "标清" to videoUrl, "普清" to videoUrl), "").apply {
                headerMap["User-Agent"] = HttpManager.getUserAgent()
                headerMap["Referer"] = EnvConfig.getUrl()
            }
            // Index 0 selects the first entry of the linked map, "高清".
            setUp(jzDataSource, 0)

            setVolumeOpen(true)
            startVideo()
            backButton.visibility = View.VISIBLE
        }
        // The local view is stored in the field so other code can reach it after onCreate.
        this.videoPlayView = videoPlayView
        setContentView(videoPlayView)
    }
}
