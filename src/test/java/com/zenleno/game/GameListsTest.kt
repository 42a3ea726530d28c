/*
 * Runs every game-list screen against the same server data. Each row gives the activity, its
 * launch extras, the first game's id and name, the last item expected, and whether tapping a tag
 * starts GameTagActivity. The test logs in, marks the user checked and adds games 1001 to 1009 to
 * the user's collects, so the collect screen has content. It then plays the first game, waits for
 * the server to record it, drains the recorded started intents, taps a Casual tag, and finally
 * waits for the last item and the end footer. GameListFailureTest covers a category the server
 * refuses.
 */
package com.zenleno.game

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenleno.TestServer
import com.zenleno.game.cate.GameCateActivity
import com.zenleno.game.tag.GameTagActivity
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.RobolectricTestRunner
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Each game list shows its server list, its second page and the end footer; its first game's play
 * button plays it; a tag tap opens the tag list where the screen hands it on.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp-mdpi") // tall enough to show both pages at once
class GameListsTest(
    private val screen: String, private val extras: Map<String, Any>,
    private val first: Pair<Int, String>, private val last: String, private val tagOpens: Boolean
) {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    companion object {
        @JvmStatic
        @Parameters(name = "{0}")
        fun screens(): List<Array<Any>> = listOf(
            arrayOf("cate.GameCateActivity", mapOf("cateId" to 1, "title" to "Games"), 1001 to "Star Catcher", "Lucky Wheel", false),
            arrayOf("tag.GameTagActivity", mapOf("tagId" to 3, "title" to "Games"), 1001 to "Star Catcher", "Lucky Wheel", true),
            arrayOf("type.GameTypeActivity", mapOf("type" to 1, "title" to "Games"), 1001 to "Star Catcher", "Sudoku Daily", true),
            arrayOf("subject.GameSubjectActivity", mapOf("subjectId" to 1, "title" to "Games"), 1001 to "Star Catcher", "Maze Runner", true),
            arrayOf("list.GameListActivity", mapOf("listId" to 1, "title" to "Games"), 1006 to "Word Hunt", "Apps and mini programs", true),
            arrayOf("collect.GameCollectActivity", mapOf<String, Any>(), 1009 to "Fruit Slice", "Star Catcher", false),
        )
    }

    /**
     * True once at least one node has the text; unlike onNodeWithText, it does not fail on zero or
     * several matches.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun pagesThroughTheServerListPlaysAndOpensTags() {
        server.login()
        val user = server.api.user("13800000001")!!
        user.auth = 1 // the server lets only checked users play
        // Changed under the store's lock because the server's threads read it; 1001..1009 is
        // inclusive, nine ids.
        synchronized(server.api.store) { user.collects.addAll(1001..1009) }
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The extras their callers pass (SkipUtil, GameUtil.gameTag); route 18 passes none
        val intent = Intent(app, Class.forName("com.zenleno.game.$screen"))
        // Ints keep their type, and any other value must be a String or the cast throws.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        ActivityScenario.launch<android.app.Activity>(intent).use { scenario ->
            compose.waitUntil(5000) { shown(first.second) }
            // The name drops the package part: cate.GameCateActivity is saved as
            // list-GameCateActivity.png.
            scenario.onActivity { screenshot(it, "list-${screen.substringAfter('.')}") }

            // Requiring a click action picks the play button itself rather than any other node
            // with the same text.
            compose.onAllNodes(hasText("开始玩") and hasClickAction()).onFirst().performClick()
            // Polls the server's track map under its lock until the play request for the row's
            // first id has arrived, e.g. 1006 for GameListActivity.
            compose.waitUntil(5000) { synchronized(server.api.store) { first.first in user.track } }

            settle()
            // Empties Robolectric's record of started activities, such as whatever the play click
            // started, so the next read sees only what the tag tap starts.
            while (shadowOf(app).nextStartedActivity != null) Unit
            compose.onAllNodes(hasText("Casual") and hasClickAction()).onFirst().performClick()
            // null when the tap started nothing, which the cate and collect rows expect.
            val started = shadowOf(app).nextStartedActivity
            if (tagOpens) {
                assertEquals(GameTagActivity::class.java.name, started.component!!.className)
                // The tag's id must arrive as the Int extra tagId and its name as the title
                // String.
                assertEquals(3, started.getIntExtra("tagId", 0))
                assertEquals("Casual", started.getStringExtra("title"))
            } else {
                assertNull(started)
            }

            // The second page shows without a scroll, and the footer that ends the list replaces the loading one
            compose.waitUntil(5000) { shown(last) && shown("没有更多了") }
            scenario.onActivity { screenshot(it, "list-${screen.substringAfter('.')}-end") }
        }
    }
}

/**
 * A category the server refuses (id 99) must show the error toast and still put up the end footer
 * instead of a loading one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GameListFailureTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun aListTheServerRefusesShowsTheErrorAndEndsItsLoading() {
        // No login here, so the list request for category 99 is made without a user.
        val intent = Intent(ApplicationProvider.getApplicationContext(), GameCateActivity::class.java).putExtra("cateId", 99).putExtra("title", "Games")
        ActivityScenario.launch<GameCateActivity>(intent).use {
            // The toast is posted on the main looper, and waitUntil idles it until the latest
            // toast has exactly this text.
            waitUntil { ShadowToast.getTextOfLatestToast() == "数据异常，请稍后重试" }
            // assertExists fails unless the end footer is present after the failure.
            compose.onNodeWithText("没有更多了").assertExists()
        }
    }
}
