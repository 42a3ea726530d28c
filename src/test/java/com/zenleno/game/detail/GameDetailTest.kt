/*
 * Checks the game detail page against TestServer's catalogue. It covers the tag link, related
 * games, collect and star, the screenshot viewer, the login redirect for logged-out users, and the
 * one-time profit dialog. Each test opens GameDetailActivity for a gid and waits until the server
 * store's name for that game is on screen. list finds the page's vertical LazyColumn by its scroll
 * semantics, so performScrollToNode can reach lower rows. Activities the page starts are recorded
 * rather than run, and their intents are read for extras.
 */
package com.zenleno.game.detail

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.base.util.JsonUtil
import com.zenleno.common.bean.GameImgData
import com.zenleno.game.img.GameImgActivity
import com.zenleno.game.tag.GameTagActivity
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.user.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GameDetailTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * A gid missing from the server store fails on the !! here, before any wait.
     */
    private fun open(gid: Int): ActivityScenario<GameDetailActivity> =
        ActivityScenario.launch<GameDetailActivity>(Intent(app, GameDetailActivity::class.java).putExtra("gid", gid)).also { waitText(server.api.store.games[gid]!!.name) }

    private fun waitText(text: String) =
        compose.waitUntil(5000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The detail's LazyColumn (the rows inside it scroll sideways). */
    private fun list() = compose.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))

    /**
     * Pops the next recorded start, or null if nothing was started.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun detailShowsTheGameAndCollectAndStarReachTheNextDetail() {
        val user = server.login()
        var scenario = open(1001)
        compose.onNodeWithText("Casual").performClick()
        // In the server data, the Casual tag opens GameTagActivity with tagId 3.
        nextStarted().let { assertEquals(GameTagActivity::class.java.name, it.component!!.className); assertEquals(3, it.getIntExtra("tagId", 0)) }
        list().performScrollToNode(hasText("Block Drop"))
        compose.onNodeWithText("Jelly Jump").assertExists()
        // Tapping R.string.q turns it into R.string.r once the server answers; R.string.L turns
        // into R.string.M the same way, and the star also shows the user's nickname.
        compose.onNodeWithText(app.getString(R.string.q)).performClick()
        waitText(app.getString(R.string.r))
        compose.onNodeWithText(app.getString(R.string.L)).performClick()
        waitText(app.getString(R.string.M))
        waitText(user.nickname)
        scenario.onActivity { screenshot(it, "detail-collected-starred") }
        scenario.close()
        // Reopening the page shows the collect and star came back from the server, not from the
        // closed page's state.
        scenario = open(1001)
        list().performScrollToNode(hasText(app.getString(R.string.M)))
        compose.onNodeWithText(user.nickname).assertExists()
        compose.onNodeWithText(app.getString(R.string.r)).assertExists()
    }

    @Test
    fun aScreenshotTapOpensTheViewerAtThatImageAndATapCloses() {
        val detail = open(1003)
        // The 266dp-wide shots of a landscape game.
        val shots = compose.onAllNodes(hasClickAction() and SemanticsMatcher("screenshot") { it.size.width == 532 })
        shots[1].performClick()
        val intent = nextStarted()
        assertEquals(GameImgActivity::class.java.name, intent.component!!.className)
        val data = JsonUtil.getObject(GameImgData::class.java, intent.getStringExtra("data"))
        assertEquals(1, data.current)
        // The viewer gets all three of game 1003's shots, with current set to the tapped index.
        assertEquals((1..3).map { "http://test-host.example/img/shot/1003_$it.png" }, data.list)
        detail.close()
        // The viewer is launched by hand with the recorded intent, since Robolectric only recorded
        // the start.
        val viewer = ActivityScenario.launch<GameImgActivity>(intent)
        settle()
        val range = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).fetchSemanticsNode().config[SemanticsProperties.HorizontalScrollAxisRange]
        // On the second of three pages, the pager has scrolled one page width out of a two-page
        // range: 1 / 2 = 0.5.
        assertEquals(0.5f, range.value() / range.maxValue())
        lateinit var activity: GameImgActivity
        viewer.onActivity { activity = it; screenshot(it, "img-viewer") }
        compose.onRoot().performTouchInput { click(center) }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loggedOutStarAndCollectSendTheUserToLoginFirst() {
        val scenario = open(1001)
        list().performScrollToNode(hasText(app.getString(R.string.L)))
        compose.onNodeWithText(app.getString(R.string.L)).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        compose.onNodeWithText(app.getString(R.string.q)).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        settle()
        // Neither tap reached the server: there are no stars and no collects for any user.
        assertTrue(server.api.store.stars.isEmpty() && server.api.store.users.all { it.collects.isEmpty() })
        scenario.close()
    }

    @Test
    fun theProfitWhiteDialogShowsOnceNotOnEveryRecomposition() {
        server.login()
        val scenario = open(1002)
        // Game 1002 raises a dialog on open whose R.id.s text is "Ad bonus".
        compose.waitUntil(5000) { ShadowDialog.getShownDialogs().isNotEmpty() }
        assertEquals("Ad bonus", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.s).text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        // The collect tap recomposes the page; the dialog count staying at 1 shows it was not
        // shown again.
        compose.onNodeWithText(app.getString(R.string.q)).performClick()
        waitText(app.getString(R.string.r))
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        scenario.close()
    }
}
