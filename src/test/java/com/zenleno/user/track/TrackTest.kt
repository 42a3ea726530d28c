/*
 * Tests TrackActivity, the list of games the user has played. played() seeds ten plays on the
 * server. The tests then check the newest-first order, loading in two pages, the footer that ends
 * the list, the local cache under the key track, and how replaying a game moves it to the top. One
 * test stops the server and expects the cached first page plus a network toast. Another checks,
 * through SkipUtil from SearchActivity, that skips 5 and 18 lead to LoginActivity until a user
 * logs in. Each launch is wrapped in use so its scenario closes.
 */
package com.zenleno.user.track

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenleno.TestServer
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.bean.GameBean
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.util.SkipUtil
import com.zenleno.game.collect.GameCollectActivity
import com.zenleno.screenshot
import com.zenleno.search.SearchActivity
import com.zenleno.waitUntil
import com.zenleno.user.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp-mdpi") // tall enough to show both pages at once
class TrackTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Parses the cached first page and returns its gids in list order; the !! fails the test if
     * the cache holds no data.
     */
    private fun cached() = JsonUtil.getObject(GameBean::class.java, ShareDataUtil.getStrValue("track")).data!!.list.map { it.gid }
    private fun launch() = ActivityScenario.launch<TrackActivity>(Intent(ApplicationProvider.getApplicationContext(), TrackActivity::class.java))

    /** The user has played 1001..1010, in that order. */
    private fun played() {
        server.login()
        val user = server.api.user("13800000001")!!
        user.auth = 1 // the server lets only checked users play
        // Each gid gets the next store.next() value under the store's lock, the same lock the read
        // below takes; the tests then expect the gid holding the largest value first.
        synchronized(server.api.store) { for (gid in 1001..1010) user.track[gid] = server.api.store.next() }
    }

    @Test
    fun listsThePlayedGamesNewestFirstPagedAndCached() {
        played()
        launch().use { scenario ->
            compose.waitUntil(5000) { shown("Maze Runner") }
            // Eight gids, 1010 down to 1003, make up the first page, leaving 1002 and 1001 for the
            // second.
            assertEquals((1010 downTo 1003).toList(), cached())
            // The second page shows without a scroll, and the footer that ends the list replaces the loading one
            compose.waitUntil(5000) { shown("Star Catcher") && shown("没有更多了") }
            scenario.onActivity { screenshot(it, "track-end") }

            // Playing the oldest makes it the newest
            compose.onNode(hasText("开始玩") and hasClickAction() and hasParent(hasText("Star Catcher"))).performClick()
            // The newest play is the track entry with the largest value, so 1001 at the top means
            // the tap reached the server.
            compose.waitUntil(5000) { synchronized(server.api.store) { server.api.user("13800000001")!!.track.maxBy { it.value }.key == 1001 } }
        }
        launch().use { scenario ->
            compose.waitUntil(5000) { cached().first() == 1001 }
            scenario.onActivity { screenshot(it, "track-replayed") }
        }
    }

    @Test
    fun theCachedFirstPageShowsWhenTheServerCannotBeReached() {
        played()
        // This first launch only fills the cache; use closes it once the key is non-empty.
        launch().use { waitUntil { ShareDataUtil.getStrValue("track").isNotEmpty() } }
        server.api.stop()
        launch().use {
            // With the server stopped, Maze Runner can only come from the cache, together with the
            // network toast.
            compose.waitUntil(5000) { shown("Maze Runner") && ShadowToast.getTextOfLatestToast() == "网络未连接，请检查网络" }
        }
    }

    @Test
    fun recentlyPlayedAndCollectionsAskForLoginFirst() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ActivityScenario.launch(SearchActivity::class.java).use { scenario ->
            fun opens(skip: Int): String? {
                // Drains intents left by earlier calls, so the read after skip sees only this
                // call's intent, or null if it started nothing.
                while (shadowOf(app).nextStartedActivity != null) Unit
                scenario.onActivity { SkipUtil.skip(it, ItemInfo(skip = skip)) }
                return shadowOf(app).nextStartedActivity?.component?.className
            }
            assertEquals(LoginActivity::class.java.name, opens(5))
            assertEquals(LoginActivity::class.java.name, opens(18))
            server.login()
            assertEquals(TrackActivity::class.java.name, opens(5))
            assertEquals(GameCollectActivity::class.java.name, opens(18))
        }
    }
}
