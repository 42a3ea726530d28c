/*
 * Follows a game from its detail page into play. It covers H5 zips downloaded and unpacked, APKs
 * downloaded through WorkManager and handed to the installer, replay when the server fails,
 * play-time reports, the in-game overlay, and the login and real-name gates. Compose test APIs
 * drive the detail page's play button, Robolectric records the activities the app starts instead
 * of running them, and ShadowDialog tracks the dialogs. TestServer is the outer rule (order 0), so
 * it is set up before the compose rule. detail logs in and sets the real-name state before the
 * page loads.
 */
package com.zenleno.game

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.bean.GamePlayData
import com.zenleno.common.util.GameUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.framework.download.DownloadWorker
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.h5.H5Activity
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.user.auth.AuthActivity
import com.zenleno.user.login.LoginActivity
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GamePlayTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** A logged-in player with this real-name state on the game's detail page, its play button shown. */
    private fun detail(gid: Int, auth: Int = 1, button: Int = R.string.F): ActivityScenario<GameDetailActivity> {
        // The state is set on the server's copy of the user who just logged in, before the page is
        // launched, so the page reads it on load.
        server.api.user(server.login().mobile)!!.auth = auth
        val scenario = ActivityScenario.launch<GameDetailActivity>(Intent(app, GameDetailActivity::class.java).putExtra("gid", gid))
        // Waits up to 5 s for the play button's label, which appears only once the page has its
        // data; APK games pass another label such as R.string.t or R.string.y.
        compose.waitUntil(5000) { compose.onAllNodesWithText(app.getString(button)).fetchSemanticsNodes().isNotEmpty() }
        return scenario
    }

    private fun tapPlay(text: String = app.getString(R.string.F)) = compose.onNodeWithText(text).performClick()

    private fun newDialog(before: android.app.Dialog?): AlertDialog {
        // Requiring a dialog other than before means a dialog left from an earlier step is never
        // returned.
        waitUntil { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Robolectric's network is mobile data: the app asks before it downloads. */
    private fun confirmMobileDownload() =
        newDialog(ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    private fun nextStarted(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call waits for a start not
        // yet seen.
        waitUntil { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The game activity as GameUtil.skipPlayActivity starts it, without the download. */
    private fun game(gid: Int): ActivityScenario<PortraitGameActivity> {
        // Same data as the launcher in GamePayTest: only the id, the 1 after it and the segment
        // g<gid> are set.
        val data = GamePlayData(gid, 1, "", "", "", "", "", "", "g$gid", "", "game", "", 0, 1, "", 0, "")
        return ActivityScenario.launch(Intent(app, PortraitGameActivity::class.java).putExtra("content", JsonUtil.objectToString(data)))
    }

    @Test
    fun h5GameDownloadsUnzipsAndOpensItsIndexThroughTheAssetLoader() {
        detail(1001)
        val user = UserUtil.getUser()!!
        tapPlay()
        confirmMobileDownload()
        val intent = nextStarted()
        assertEquals(PortraitGameActivity::class.java.name, intent.component!!.className)
        // By the time the activity is started, the zip has been unpacked under
        // filesDir/game/g1001.
        val index = File(app.filesDir, "game/g1001/index.html")
        assertTrue(index.readText().contains("Star Catcher"))

        ActivityScenario.launch<PortraitGameActivity>(intent).onActivity { activity ->
            val web = activity.webView!!
            val url = "https://appassets.androidplatform.net/game/g1001/index.html"
            // The page is loaded through the asset loader's URL rather than a file path, and
            // shouldInterceptRequest answers it with the unpacked file's bytes.
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            @Suppress("DEPRECATION")
            val page = shadowOf(web).webViewClient.shouldInterceptRequest(web, url)!!
            assertEquals(index.readText(), page.data.reader().readText())
            // The page's bridges: the player and the game's own login from /api/sdk/token.
            assertEquals(user.uid, (shadowOf(web).getJavascriptInterface("SKUser") as UserInterface).getUid())
            // The store is read under its own lock because the server answers on other threads;
            // the key is uid/gid.
            val sdk = synchronized(server.api.store) { server.api.store.sdkTokens.getValue("${user.uid}/1001") }
            assertEquals(sdk["token"], (shadowOf(web).getJavascriptInterface("SKSdk") as SdkInterface).getToken())
            screenshot(activity, "game-1001")
        }

        // A second play opens the files already there: no question, no download.
        val unzipped = index.lastModified()
        val dialog = ShadowDialog.getLatestDialog()
        tapPlay()
        assertEquals(PortraitGameActivity::class.java.name, nextStarted().component!!.className)
        // The latest dialog is still the same object, so no confirmation was shown.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        assertEquals(unzipped, index.lastModified())
    }

    @Test
    fun playTimeIsReportedEveryIntervalTheServerSets() {
        val user = server.login()
        GameUtil.gameTimeReportTime = 0 // no report of an earlier test holds this one back
        game(1001)
        val uid = user.uid.toInt()
        // This user's play sessions as (gtid, seconds) pairs, read under the store's lock.
        fun sessions() = synchronized(server.api.store) { server.api.store.sessions.values.filter { it.uid == uid }.map { it.gtid to it.seconds } }
        // Starting the game opens exactly one session.
        waitUntil { sessions().size == 1 }
        // Reports closer than 3 s are dropped; then the server's interval (10 s, not the first 60) is due.
        Thread.sleep(3500)
        // Ten seconds of looper time make the server's 10 s interval due, so the report adds 10
        // seconds for game 1001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitUntil { server.api.user(user.mobile)!!.playSeconds[1001] == 10 }
        // The report adds to the existing session rather than opening another.
        assertEquals(1, sessions().size)
    }

    @Test
    fun aFailedPlayReplaysTheCachedOneUnlessStrict() {
        detail(1003)
        tapPlay()
        confirmMobileDownload()
        // Game 1003 opens in the landscape activity.
        assertEquals(LandscapeGameActivity::class.java.name, nextStarted().component!!.className)

        // With the server stopped, the play request fails and the cached play data still starts
        // the game.
        server.api.stop()
        tapPlay()
        assertEquals(LandscapeGameActivity::class.java.name, nextStarted().component!!.className)

        // With strict_mode at 1, the same failure shows the R.string.b toast and starts nothing.
        ShareDataUtil.setIntValue("strict_mode", 1)
        tapPlay()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.b) }
        settle()
        assertNull(shadowOf(app).nextStartedActivity)
        // Reset so later tests in this JVM do not run strict.
        ShareDataUtil.setIntValue("strict_mode", 0)
    }

    @Test
    fun overlayOpensFeedbackAndClosesTheGame() {
        server.login()
        val scenario = game(1001)
        // Judging by the clicks below, the first clickable node opens the menu and the second
        // closes the game.
        val capsule = compose.onAllNodes(hasClickAction())
        capsule[0].performClick()
        compose.onNodeWithText("问题反馈").assertExists()
        scenario.onActivity { screenshot(it, "game-more") }
        compose.onNodeWithText("问题反馈").performClick()
        val feedback = nextStarted()
        assertEquals(H5Activity::class.java.name, feedback.component!!.className)
        // The feedback page gets a report URL built from the server host and the game's gid.
        assertEquals("http://test-host.example/api/report/game?gid=1001", feedback.getStringExtra("url"))

        // The capsule is dragged down and keeps its place for the next portrait game.
        capsule[0].performTouchInput { swipe(center, center + Offset(0f, 300f)) }
        compose.waitForIdle()
        assertTrue(ShareDataUtil.getIntValue("game_close_postion_1") > 0)

        capsule[1].performClick()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun apkGameDownloadsToItsFileAndInstallsAndMiniProgramNeedsWeChat() {
        // WorkManager's test setup must run before the page enqueues the download.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val scenario = detail(1016, button = R.string.t)
        tapPlay(app.getString(R.string.t))
        confirmMobileDownload()
        // Download work is tagged with DownloadWorker's class name.
        fun downloads() = WorkManager.getInstance(app).getWorkInfosByTag(DownloadWorker::class.java.name).get()
        waitUntil { downloads().isNotEmpty() }
        // The download waits for an unmetered network; here it comes.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(downloads()[0].id)
        // When the download finishes, the app starts a view intent with the APK MIME type for the
        // installer.
        val install = nextStarted()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(app.filesDir, "apk/example.box.castleguard.apk")
        assertEquals("APK stand-in for /download/apk/1016.apk", apk.readText())

        // A mini-program opens in WeChat, which is not installed here.
        scenario.onActivity { GameUtil.gamePlay(it, 1018) }
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.Y) }
    }

    @Test
    fun aHalfDoneApkDownloadIsWrittenAfreshWhenTheServerSendsTheWholeFile() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // What an interrupted download left behind; the server answers the rest with the whole file.
        val apk = File(app.filesDir, "apk/example.box.castleguard.apk")
        apk.parentFile!!.mkdirs()
        // The .tmp file beside the target is where a partial download sits.
        File(apk.path + ".tmp").writeText("APK stand-in")
        // FileProvider keeps the folders of the first test in this JVM that installed; these are new.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        detail(1016, button = R.string.y)
        tapPlay(app.getString(R.string.y))
        confirmMobileDownload()
        fun downloads() = WorkManager.getInstance(app).getWorkInfosByTag(DownloadWorker::class.java.name).get()
        waitUntil { downloads().isNotEmpty() }
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(downloads()[0].id)
        assertEquals(Intent.ACTION_VIEW, nextStarted().action)
        // The whole body replaced the partial .tmp content rather than being appended to it.
        assertEquals("APK stand-in for /download/apk/1016.apk", apk.readText())
    }

    @Test
    fun playNeedsLoginAndAnAdultRealNameCheck() {
        // With auth 0, the play tap raises a dialog holding R.id.h whose positive button opens
        // AuthActivity.
        detail(1001, auth = 0)
        var before = ShadowDialog.getLatestDialog()
        tapPlay()
        val auth = newDialog(before)
        assertTrue(auth.findViewById<View>(R.id.h) != null)
        auth.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val intent = nextStarted()
        assertEquals(AuthActivity::class.java.name, intent.component!!.className)
        // AuthActivity is opened with type 1.
        assertEquals(1, intent.getIntExtra("type", 0))

        // With auth 2, the dialog that appears has no R.id.h.
        server.api.user("13800000001")!!.auth = 2
        before = ShadowDialog.getLatestDialog()
        tapPlay()
        val minor = newDialog(before)
        assertTrue(minor.findViewById<View>(R.id.h) == null)

        // After logout, the play tap goes to LoginActivity before any real-name check.
        UserUtil.logout()
        tapPlay()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }
}
