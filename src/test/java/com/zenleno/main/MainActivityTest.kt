/*
 * Runs MainActivity against TestServer. It covers the version check's update dialog and download,
 * the index dialog held back on an upgrade launch, switching tab on a new intent, and bus events
 * handled once. Compose's clock is told not to advance on its own, and until steps one frame per
 * check; settle is called between frames so other main-thread work can run. App state sits in
 * ShareDataUtil and in the static PhoneUtil.vCode, so the test that changes vCode puts it back in
 * finally.
 */
package com.zenleno.main

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.frame
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.TimeUtil
import com.zenleno.common.Cache
import com.zenleno.common.Event
import com.zenleno.settle
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

/** MainActivity itself, behind the signature dialog a build not signed with the app's key shows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Frames stepped by hand: the home banner carousel loops on Compose's clock for ever. */
    private fun until(done: () -> Boolean) = waitUntil {
        compose.frame()
        done()
    }

    @Test
    fun theVersionCheckShowsTheServersUpdateAndInstallsTheDownload() {
        // With remind set to 1 on the server's version, the app shows the update dialog on start.
        server.api.store.version = server.api.store.version.copy(remind = 1)
        compose.mainClock.autoAdvance = false
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.c)?.text == "Version 1.1.0" } }
        val update = ShadowDialog.getShownDialogs().first { it.findViewById<TextView>(R.id.c) != null } as AlertDialog
        assertEquals("New games and faster loading.", update.findViewById<TextView>(R.id.b)!!.text)

        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // peek leaves the intent in place so its data can be read below.
        waitUntil { shadowOf(app).peekNextStartedActivity()?.type == "application/vnd.android.package-archive" }
        val apk = File(app.filesDir, "version/2.apk")
        assertEquals("APK stand-in for /download/app/2.apk", apk.readText())
        // The installer receives a FileProvider content URI for files/version/2.apk rather than a
        // file path.
        assertEquals("content://com.zenleno.fileProvider/files/version/2.apk", shadowOf(app).nextStartedActivity.data.toString())
    }

    @Test
    fun theIndexDialogWaitsOutTheUpgradeLaunch() {
        PhoneUtil.vCode = 2 // this build is version 2; version 1 ran before, three starts ago
        try {
            ShareDataUtil.setIntValue("version", 1)
            ShareDataUtil.setIntValue("start", 3)
            compose.mainClock.autoAdvance = false
            // The screen is up before the server's init reply, as on a phone
            val upgraded = synchronized(server.api.store) {
                // Holding the store's lock keeps the server from answering while the activity is
                // set up and five frames run, so the screen is up before the init reply.
                Robolectric.buildActivity(MainActivity::class.java).setup().also { repeat(5) { until { true }; settle(1) } }
            }
            // The app records version 2 once it has run as this build.
            until { ShareDataUtil.getIntValue("version") == 2 }
            repeat(20) { until { true }; settle(1) }
            // Even after 20 more frames, the upgrade launch leaves dialog_index_show at 0.
            assertEquals(0, ShareDataUtil.getIntValue("dialog_index_show"))
            // Destroyed so that the next launch is an ordinary start.
            upgraded.pause().stop().destroy()

            Robolectric.buildActivity(MainActivity::class.java).setup()
            until { ShareDataUtil.getIntValue("dialog_index_show") == 1 }
            // The day the dialog was shown is stored in TimeUtil.getMD()'s form.
            assertEquals(TimeUtil.getMD(), ShareDataUtil.getStrValue("dialog_index_time"))
        } finally {
            PhoneUtil.vCode = 0 // the class's other tests run as version 1
        }
    }

    @Test
    fun aNewIntentWithATabSwitchesToIt() {
        compose.mainClock.autoAdvance = false
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        until { shown("Catch 100 stars") }
        // On the first tab, the text checked for tab 3 is absent.
        assertFalse(shown("点击登录"))

        // newIntent switches the shown page, and getIntent then reads tab 3, so the activity's
        // intent was replaced.
        main.newIntent(Intent().putExtra("tab", 3))
        until { shown("点击登录") }
        assertEquals(3, main.get().intent.getIntExtra("tab", 0))
    }

    @Test
    fun eachBusEventIsHandledOnce() {
        compose.mainClock.autoAdvance = false
        Robolectric.buildActivity(MainActivity::class.java).setup()
        until { shown("Catch 100 stars") }
        // An unread message: the count changes and the screen recomposes
        ShareDataUtil.setStrValue(Cache.CACHE_MSG_UNREAD, """{"countReward":2}""")
        LiveEventBus.get<String>(Event.EVENT_MSG_KEY).post(Event.EVENT_MSG_VALUE)
        // Five frames with settles in between let the recomposition finish before the next event
        // is posted.
        repeat(5) { until { true }; settle(1) }

        // With logging on, each handling of the track event writes one line under tag zenleno-; a
        // count of one shows the earlier recomposition added no second handler.
        LogUtil.setLog(true)
        try {
            LiveEventBus.get<String>(Event.EVENT_GAME_KEY).post(Event.EVENT_GAME_VALUE_TRACK)
            repeat(5) { until { true }; settle(1) }
            assertEquals(1, ShadowLog.getLogsForTag("zenleno-").count { it.msg == "track LiveEventBus ${Event.EVENT_GAME_VALUE_TRACK}" })
        } finally {
            // Logging is switched off even if the assertion fails, so other tests keep quiet logs.
            LogUtil.setLog(false)
        }
    }
}
