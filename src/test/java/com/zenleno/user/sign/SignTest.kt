/*
 * Tests SignActivity's daily sign-in. Signing in updates the screen and shows a dialog, and the
 * view model's status goes from 0 to 1. A second sign-in on the same day is refused both by the
 * screen and by the server. launch() waits for the week view and records the scenario for close(),
 * and each test logs in through the server before it. Two tests run at 320dp wide because of the
 * dialog limit noted above them.
 */
package com.zenleno.user.sign

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenleno.TestServer
import com.zenleno.common.util.MoneyUtil
import com.zenleno.screenshot
import com.zenleno.waitUntil
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val scenarios = mutableListOf<ActivityScenario<*>>()

    /** A window left open (a dialog) keeps the next test's Compose from getting idle. */
    @After fun close() = scenarios.forEach { it.close() }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun launch(): ActivityScenario<SignActivity> {
        val scenario = ActivityScenario.launch<SignActivity>(Intent(ApplicationProvider.getApplicationContext(), SignActivity::class.java))
        scenarios += scenario
        compose.waitUntil(5000) { shown("今日") }
        return scenario
    }

    // A Compose Dialog under Robolectric never gets idle in a window wider than 320dp (robolectric#8460).
    @Test
    @Config(qualifiers = "w320dp-h640dp-xhdpi")
    fun signingInCreditsTheDayShowsTheDialogAndRefreshesTheBalance() {
        server.login()
        val scenario = launch()
        scenario.onActivity { screenshot(it, "sign-week") }
        compose.onNodeWithText("今日签到").performClick()
        // The expected texts below are built from this user's k as the server holds it after the
        // sign-in.
        val user = server.api.user("13800000001")!!
        compose.waitUntil(5000) { shown("+${user.k}k") && shown(MoneyUtil.getMoney(user.k)) }
        // One recorded sign date means the click reached the server exactly once.
        assertEquals(1, user.signDates.size)
        compose.onNodeWithText("明日签到").assertExists()
        drawDialog("sign-dialog")
        scenario.onActivity { screenshot(it, "sign-done") }
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp-xhdpi")
    fun theScreensStateTurnsSignedAfterTheSignIn() {
        server.login()
        val scenario = launch()
        val seen = mutableListOf<Int>()
        // Collection runs in the activity's lifecycleScope, so it ends with the activity; every
        // emitted status is appended.
        scenario.onActivity { it.lifecycleScope.launch { it.viewModel.dataState.collect { data -> seen += data.status } } }
        compose.onNodeWithText("今日签到").performClick()
        // runCatching swallows a timeout, or the exception last() throws on an empty list, so the
        // assertion below reports the statuses actually seen.
        runCatching { waitUntil(5000) { seen.last() == 1 } }
        // Exactly [0, 1]: one unsigned state, then signed, with no repeated or extra emission.
        assertEquals(listOf(0, 1), seen)
    }

    @Test
    fun aSecondSignInTheSameDayIsRefused() {
        server.login()
        // Signing through the repository before the launch makes the screen open on a day that is
        // already signed.
        runBlocking { SignRepository().drawRequest() }
        val user = server.api.user("13800000001")!!
        // Snapshot to compare with after the refused draw.
        val k = user.k
        val scenario = launch()
        // Today is marked signed and the button only says so.
        scenario.onActivity { screenshot(it, "sign-signed") }
        compose.onNodeWithText("明日签到").performClick()
        // Waits for any toast, then compares the text, so a different message fails and shows what
        // was displayed.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("今日已签到成功，请明日再来签到~", ShadowToast.getTextOfLatestToast())
        // A draw that reaches the server anyway gets its refusal shown.
        scenario.onActivity { it.viewModel.draw() }
        waitUntil { ShadowToast.getTextOfLatestToast() == "Already signed in today" }
        // user.k is unchanged and inex has one entry, so only the draw made before the launch
        // counted.
        assertEquals(k, user.k)
        assertEquals(1, user.inex.size)
    }

    /** The sign dialog is a window of its own. */
    private fun drawDialog(name: String) = screenshot(ShadowDialog.getLatestDialog().window!!.decorView, name)
}
