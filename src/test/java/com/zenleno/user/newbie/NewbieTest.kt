/*
 * Drives NewbieActivity under Robolectric against TestServer. It checks three things: a finished
 * task's reward is claimed only once, a task event after a claim reloads the list a single time,
 * and unfinished tasks open their own screens instead of paying out. Every test goes through
 * launch(), which logs in before the activity starts and keeps the scenario so close() can shut it
 * after the test. The checks read Compose nodes by text, the latest Robolectric toast and the
 * server's user record.
 */
package com.zenleno.user.newbie

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.TestServer
import com.zenleno.common.Event
import com.zenleno.common.bean.TaskInfo
import com.zenleno.main.MainActivity
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.user.auth.AuthActivity
import com.zenleno.user.invite.InviteActivity
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewbieTest {
    /**
     * Rule order 0 is the outermost, so the server is set up before the Compose rule and torn down
     * after it.
     */
    @get:Rule(order = 0) val server = TestServer()
    /**
     * An empty rule launches no activity; each test starts its own through ActivityScenario.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val scenarios = mutableListOf<ActivityScenario<*>>()

    /** A window left open (a dialog) keeps the next test's Compose from getting idle. */
    @After fun close() = scenarios.forEach { it.close() }

    /**
     * Counts matching nodes instead of asserting, so it can be polled without throwing and accepts
     * the same text appearing more than once.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * server.login() runs before the launch so the activity starts with a user already logged in;
     * it returns once "Create your account" is on screen.
     */
    private fun launch(): ActivityScenario<NewbieActivity> {
        server.login()
        val scenario = ActivityScenario.launch<NewbieActivity>(Intent(ApplicationProvider.getApplicationContext(), NewbieActivity::class.java))
        scenarios += scenario
        compose.waitUntil(5000) { shown("Create your account") }
        return scenario
    }

    /**
     * Polls only the latest toast's text, so a toast that another replaces before the poll is
     * missed.
     */
    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun aDoneTaskIsClaimedOnce() {
        val scenario = launch()
        scenario.onActivity { screenshot(it, "newbie-tasks") }
        compose.onNodeWithText("领取100k").performClick()
        val user = server.api.user("13800000001")!!
        // Both texts must be present together, so the wait ends only after the screen has taken in
        // the claim's answer.
        compose.waitUntil(5000) { shown("已领取") && shown("1.00") }
        toast("Claimed +100k")
        scenario.onActivity { screenshot(it, "newbie-claimed") }
        // Asked again, the server refuses and says so.
        scenario.onActivity { it.viewModel.draw(TaskInfo(id = 1), 3) }
        toast("Reward already claimed")
        // After two draws user.k still reads 100, so the refused second draw added nothing.
        assertEquals(100, user.k)
    }

    @Test
    fun aTaskEventAfterTheBalanceChangesReloadsTheTasksOnce() {
        val scenario = launch()
        compose.onNodeWithText("领取100k").performClick()
        compose.waitUntil(5000) { shown("已领取") && shown("1.00") }
        // settle() lets the claim's own work and its logs finish first, so clearing afterwards
        // leaves only what the posted event logs.
        settle()
        ShadowLog.clear()
        // Posted inside onActivity, so it runs on the main thread while the activity is alive.
        scenario.onActivity { LiveEventBus.get<String>(Event.EVENT_TASK_KEY).post(Event.EVENT_TASK_VALUE) }
        settle()
        // Exactly one line with this prefix means the event caused one reload, not zero or
        // several.
        assertEquals(1, ShadowLog.getLogsForTag("zenleno-NewbieActivity").count { it.msg.startsWith("onBackPressed===================onChanged") })
    }

    @Test
    fun tasksNotDoneLeadToTheirScreensAndCannotBeClaimed() {
        val scenario = launch()
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        compose.onNodeWithText("Verify your name and ID").performClick()
        // nextStartedActivity hands out started intents one at a time, so each click is checked
        // against the intent it alone started; a click that starts nothing gives null and fails
        // here.
        app.nextStartedActivity.let {
            assertEquals(AuthActivity::class.java.name, it.component!!.className)
            // The default 0 makes a missing extra fail as well as a wrong one.
            assertEquals(1, it.getIntExtra("type", 0))
        }
        compose.onNodeWithText("A friend fills your invite code").performClick()
        assertEquals(InviteActivity::class.java.name, app.nextStartedActivity.component!!.className)
        compose.onNodeWithText("Play any game once").performClick()
        app.nextStartedActivity.let {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
            // Default -1 here because 0 is the expected value; a missing extra would otherwise
            // pass.
            assertEquals(0, it.getIntExtra("tab", -1))
        }
        // The draw goes to the view model directly, past the UI, so the server's refusal and its
        // toast are what is tested.
        scenario.onActivity { it.viewModel.draw(TaskInfo(id = 3), 3) }
        toast("Task not done yet")
        compose.onNodeWithText("+200k").assertExists()
        // user.k stays 0 after the refusal.
        assertEquals(0, server.api.user("13800000001")!!.k)
    }
}
