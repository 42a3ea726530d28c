/*
 * Opens two of the app's dynamic shortcuts and checks where each lands: id0 loads a URL in
 * H5Activity's WebView, and id1 shows a track list holding a game the logged-in user played. The
 * play record is written into the server's store under its lock before the shortcuts are
 * published. The Compose rule is ordered after the server rule, so the server starts before it and
 * stops after it.
 */
package com.zenleno

import android.content.pm.ShortcutManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenleno.h5.H5Activity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShortcutTest {
    /** Runs what a test leaves queued on the main thread before Robolectric clears the queue: a Compose dispatch lost there stalls every later Compose test. */
    @get:Rule(order = 0) val server = TestServer()
    /**
     * Order 1 puts this rule inside the server rule, so Compose is set up after the server starts
     * and torn down before it stops.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun shortcutsOpenWhatTheyName() {
        val mobile = server.login().mobile
        // Changed under the store's lock because the server's threads read the same maps; this
        // puts game 1001 into the user's track map.
        synchronized(server.api.store) { server.api.user(mobile)!!.track[1001] = 1 }
        val app = ApplicationProvider.getApplicationContext<App>()
        app.initShortcuts() // as the app publishes them when it starts in this environment
        val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.associateBy { it.id }

        // 挑战赛: the challenge list page
        ActivityScenario.launch<H5Activity>(shortcuts.getValue("id0").intent!!).onActivity {
            // The whole loaded URL, query included, must match, so any change in the parameters
            // the app adds fails this check.
            assertEquals("http://test-host.example/api/game_challenge/index?skParam=append&deviceType=1&deviceChannel=official&vCode=1",
                shadowOf(it.webView).lastLoadedUrl)
        }
        // 最近玩: the games this user played
        ActivityScenario.launch<android.app.Activity>(shortcuts.getValue("id1").intent!!).use { track ->
            compose.waitUntil(5000) { compose.onAllNodesWithText("Star Catcher").fetchSemanticsNodes().isNotEmpty() }
            // Star Catcher is the server's name for game 1001, found by the wait above; the image
            // goes to target/screenshots/shortcut-track.png.
            track.onActivity { screenshot(it, "shortcut-track") }
        }
    }
}
