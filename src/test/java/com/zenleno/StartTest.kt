/*
 * Drives a first launch from the launcher intent: SplashActivity shows the agreement, the test
 * ticks and accepts it, then starts MainActivity itself and checks that screen. Between steps,
 * waitUntil idles the main looper while background requests finish. Acceptance must record the
 * agreement in ComplianceUtil and store a sid in ShareDataUtil that matches DeviceManager.sid.
 * MainActivity runs with Compose's clock stepped by hand through frame(), because autoAdvance is
 * off.
 */
package com.zenleno

import android.app.Application
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenleno.base.manager.DeviceManager
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.util.ComplianceUtil
import com.zenleno.main.MainActivity
import com.zenleno.splash.SplashActivity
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

/**
 * The start command: the app launched from its launcher activity against the stand-in server, as a
 * new user meets it, with screenshots under target/screenshots/ (start-1-agreement, start-2-main).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun firstLaunchShowsTheAgreementThenMain() {
        ComplianceUtil.agreeTimestamp = 0 // a new install: nothing agreed yet
        val app = ApplicationProvider.getApplicationContext<Application>()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)

        val splash = ActivityScenario.launch<SplashActivity>(launcher)
        // The agree button's label is read from resources, so the test follows the text the screen
        // shows.
        val agree = app.getString(R.string.e)
        compose.waitUntil(5000) { compose.onAllNodesWithText(agree).fetchSemanticsNodes().isNotEmpty() }
        splash.onActivity { screenshot(it, "start-1-agreement") }

        // Tick the agreement (its check icon), then agree
        compose.onNodeWithText(app.getString(R.string.v0), substring = true).performTouchInput { click(centerLeft.copy(x = 24.dp.toPx())) }
        compose.onNodeWithText(agree).performClick()
        // The splash calls startActivity, which Robolectric records instead of launching, so the
        // test waits for that record.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }

        assertTrue(ComplianceUtil.isAgree())
        assertTrue(ShareDataUtil.getStrValue("sid").isNotEmpty())
        assertEquals(ShareDataUtil.getStrValue("sid"), DeviceManager.sid)
        // Reading nextStartedActivity removes the recorded intent, which the test then launches
        // itself below.
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)

        // MainActivity with the server's tabs, behind the signature dialog a build not signed with the app's key shows
        compose.mainClock.autoAdvance = false // the home banner carousel loops on Compose's clock for ever
        val scenario = ActivityScenario.launch<MainActivity>(main)
        // MainActivity's tabs come from the server, and a non-empty saved indexTab means that
        // reply has been handled.
        waitUntil { ShareDataUtil.getStrValue("indexTab").isNotEmpty() }
        // The home feed from the server (its quick list) drawn behind the dialog
        waitUntil {
            // Each pass steps one frame by hand, since the clock no longer advances by itself.
            compose.frame()
            compose.onAllNodesWithText("Sign in").fetchSemanticsNodes().isNotEmpty()
        }
        // The signature dialog, and the first launch's newbie pop-up (init config) over it
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }
        // Exactly two dialogs must be showing; a third, or a missing one, fails here.
        assertEquals(2, dialogs.size)
        // Dialogs have windows of their own, so they are passed to screenshot to be drawn over the
        // activity's decor view.
        scenario.onActivity { screenshot(it.window.decorView, "start-2-main", dialogs.map { d -> d.window!!.decorView }) }
        // Closing destroys MainActivity, so its Compose content does not keep running into the
        // next test.
        scenario.close()
    }
}
