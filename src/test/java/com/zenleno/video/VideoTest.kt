/*
 * Checks SkipUtil's route for skip 20 with a url. It opens PortraitVideoActivity by default and
 * LandscapeVideoActivity when skipStyle is 1, passing the url along. The player streams the url at
 * first and plays the cached file once CacheUtil's proxy has it. Offline, the same route starts
 * nothing and only shows a toast. No Compose rule is used; activities are built with
 * Robolectric.buildActivity.
 */
package com.zenleno.video

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.util.CacheUtil
import com.zenleno.common.util.SkipUtil
import com.zenleno.settle
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    @get:Rule val server = TestServer()

    /**
     * A getter, so each use asks ApplicationProvider again.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val url = "http://test-host.example/video/1009.mp4"

    @Test
    fun introVideoRouteOpensThePlayerWithItsUrlThroughTheCache() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        SkipUtil.skip(host, ItemInfo(skip = 20, url = url))
        // skipStyle left at its default gives the portrait player.
        assertEquals(PortraitVideoActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        SkipUtil.skip(host, ItemInfo(skip = 20, url = url, skipStyle = 1))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(LandscapeVideoActivity::class.java.name, intent.component!!.className)
        assertEquals(url, intent.getStringExtra("url"))
        // The first play streams the url while the cache fetches it; a replay plays the cached file.
        val first = Robolectric.buildActivity(LandscapeVideoActivity::class.java, intent).setup().get()
        assertEquals(url, first.videoPlayView!!.jzDataSource.currentUrl)
        // The proxy url becomes a file: url once the cache holds the video, so this wait ends when
        // the first play's fetch is done.
        waitUntil { CacheUtil.videoCacheProxy.getProxyUrl(url).startsWith("file:") }
        val replay = Robolectric.buildActivity(LandscapeVideoActivity::class.java, intent).setup().get()
        // Built after the cache filled, so the player gets the proxy's file url rather than the
        // remote one.
        assertEquals(CacheUtil.videoCacheProxy.getProxyUrl(url), replay.videoPlayView!!.jzDataSource.currentUrl)
    }

    @Test
    fun offlineTheIntroVideoRouteOnlyToasts() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // With no active network, the route sees the device as offline.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        SkipUtil.skip(host, ItemInfo(skip = 20, url = url))
        // settle() gives any posted work the chance to start an activity before the checks.
        settle()
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals(app.getString(R.string.b), ShadowToast.getTextOfLatestToast())
    }
}
