/*
 * Exercises the settings screens and the Mine tab's way into them under Robolectric against
 * TestServer: logout, the hidden log upload, the image cache row, the environment switch, the
 * update dialog and H5 routing. Activities are built directly with Robolectric's controllers, and
 * each start is read back from the shadow queue and replayed as the intent of the next activity.
 * mine() prepares the logged-in state and the Mine config first, so the Mine screen composes with
 * the server's lists.
 */
package com.zenleno.setting

import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import coil.imageLoader
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.UserUtil
import com.zenleno.h5.H5Activity
import com.zenleno.main.MainViewModel
import com.zenleno.main.mine.MineV2Screen
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.setting.env.EnvActivity
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Mine tab as MainActivity shows it (MainActivity itself stops behind its signature dialog under the test certificate). */
internal class MineHostActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ShoukaiandroidappTheme { MineV2Screen(this) } }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingTest {
    /** Runs what a test leaves queued on the main thread before Robolectric clears the queue: a Compose dispatch lost there stalls every later Compose test. */
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Mine with the server's lists, as a start's init config leaves them, for a logged-in user. */
    private fun mine(): ActivityController<MineHostActivity> {
        server.login()
        // init stores the Mine config under the mine preference asynchronously; the wait keeps the
        // activity from composing before it exists.
        MainViewModel().init()
        waitUntil { ShareDataUtil.getStrValue("mine").isNotEmpty() }
        // Returns the controller rather than the activity, so a test can drive pause and resume
        // later.
        return Robolectric.buildActivity(MineHostActivity::class.java).setup()
    }

    /**
     * Polls the semantics tree for up to 5000 ms; this rule's clock advances on its own.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(5000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun logoutClearsTheUserAndMineShowsLoggedOut() {
        val host = mine()
        val mine = host.get()
        // Set before logging out, so the empty value afterwards shows that logout clears it as
        // well.
        ShareDataUtil.setStrValue("sdk", "{\"token\":\"t\"}") // a game's SDK token, as GameUtil keeps it
        waitForText("Settings")
        compose.onNodeWithText("Settings").performClick()
        // Replayed below as the intent that builds SettingActivity, as the real start would be.
        val toSetting = shadowOf(mine).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, toSetting.component!!.className)

        val setting = Robolectric.buildActivity(SettingActivity::class.java, toSetting).setup()
        compose.onNodeWithText(app.getString(R.string.u1)).performClick()
        // The tap finishes the settings activity synchronously, before any wait.
        assertTrue(setting.get().isFinishing)
        assertFalse(UserUtil.isLogin())
        assertEquals("", ShareDataUtil.getStrValue("sdk"))

        // Tearing settings down, then pausing and resuming the Mine host, stands in for returning
        // to Mine, which must then show the logged-out state.
        setting.pause().stop().destroy()
        host.pause().resume() // back on Mine
        waitForText("点击登录")
        screenshot(mine, "mine-logged-out")
    }

    @Test
    fun elevenTapsOnTheAppNameUploadTheLog() {
        val user = server.login()
        Robolectric.buildActivity(SettingActivity::class.java).setup()
        // Ten taps show no dialog; the eleventh is the one that opens the confirmation.
        repeat(10) { compose.onNodeWithText(app.getString(R.string.app_a)).performClick() }
        assertNull(ShadowDialog.getLatestDialog())
        compose.onNodeWithText(app.getString(R.string.app_a)).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil { server.api.uploadedLogs.isNotEmpty() }
        val log = server.api.uploadedLogs.single()
        assertEquals("log.txt", log.fileName)
        // The uploaded uid is numeric, so it is compared as a string with the uid that login
        // returned.
        assertEquals(user.uid, log.uid.toString())
        assertTrue(log.bytes.isNotEmpty())
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Log uploaded") == true }
    }

    @Test
    fun theCacheRowShowsAndClearsTheImagesTheScreensLoaded() {
        mine()
        val cache = app.imageLoader.diskCache!!
        var last = -1L
        // Stops only when two checks in a row see the same nonzero size, with settle(10) between
        // them: sizes 0, 4096, 8192, 8192 end on the fourth check.
        waitUntil { (cache.size > 0 && cache.size == last).also { last = cache.size; settle(10) } } // Mine's images are in
        Robolectric.buildActivity(SettingActivity::class.java).setup()
        val row = compose.onNodeWithText(app.getString(R.string.K0))
        // The row's Text list holds its label and then the size; index 1 must equal the byte count
        // as a plain number.
        assertEquals(last.toString(), row.fetchSemanticsNode().config[SemanticsProperties.Text][1].text)
        row.performClick()
        // The cache may empty after the click returns, hence the wait.
        waitUntil { cache.size == 0L }
    }

    @Test
    fun switchingTheEnvironmentMovesTheNextRequest() {
        // Starting from env 0 makes the switch to 1 visible in the preference.
        EnvConfig.setEnv(0) // the formal server, which this test can't reach
        Robolectric.buildActivity(EnvActivity::class.java).setup()
        compose.onNodeWithText("设置测试").performClick()
        assertEquals(1, ShareDataUtil.getIntValue("env"))

        // The next request, the version check in settings, reaches the test server: its update shows
        Robolectric.buildActivity(SettingActivity::class.java).setup()
        compose.onNodeWithText("V1.0.0").performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("Version 1.1.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.c).text)
    }

    @Test
    fun anUpdateDownloadThatFailsClosesItsProgress() {
        Robolectric.buildActivity(SettingActivity::class.java).setup()
        compose.onNodeWithText("V1.0.0").performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val update = ShadowDialog.getLatestDialog() as AlertDialog
        // Stopping the server before the download starts makes the download fail.
        server.api.stop() // the network drops before the download
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Identity, not equality: any dialog other than the update one means the progress dialog
        // has replaced it.
        waitUntil { ShadowDialog.getLatestDialog() !== update }
        val progress = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.D1), progress.findViewById<TextView>(R.id.g).text)
        // The failure must dismiss the progress dialog, not leave it showing.
        waitUntil { !progress.isShowing }
    }

    @Test
    fun route1OpensH5WithTheAppendedUrl() {
        val mine = mine().get()
        val user = UserUtil.getUser()!!
        waitForText("Help")
        compose.onNodeWithText("Help").performClick()
        val toH5 = shadowOf(mine).nextStartedActivity
        assertEquals(H5Activity::class.java.name, toH5.component!!.className)
        // The link gets the user's uid and token and the device fields appended after its own
        // query.
        val url = "http://test-host.example/h5/help.html?sk=append&skParam=append" +
            "&uid=${user.uid}&token=${user.token}&deviceType=1&deviceChannel=official&vCode=1"
        assertEquals(url, toH5.getStringExtra("url"))
        val h5 = Robolectric.buildActivity(H5Activity::class.java, toH5).setup().get()
        // H5Activity loads the URL exactly as passed, adding nothing further.
        assertEquals(url, shadowOf(h5.webView).lastLoadedUrl)
    }
}
