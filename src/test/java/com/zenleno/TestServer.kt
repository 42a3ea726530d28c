/*
 * Shared harness for the Robolectric tests: a JUnit rule that runs an ApiServer for each test, a
 * rule that owns started activities, and helpers that pump the main looper, sign the package and
 * save screenshots. TestServer.before starts the server, routes HTTP through it with the JVM proxy
 * properties, selects environment 1 and signs the app. TestServer.after idles the looper before
 * stopping the server. waitUntil and settle both alternate main-looper idling with real sleeps,
 * because network replies come in on other threads and reach the UI only once the looper runs.
 */
package com.zenleno

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.util.Base64
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.util.JsonUtil
import com.zenleno.common.bean.UserData
import com.zenleno.common.util.UserUtil
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.ApiServer

/**
 * Starts the stand-in API server for one test and points the app at it the way a user would:
 * the app's own test environment (EnvConfig.setEnv(1)) reached through the JVM's HTTP proxy.
 */
class TestServer : ExternalResource() {
    /**
     * Set in before(); reading it before the rule has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api: ApiServer

    override fun before() {
        api = ApiServer()
        // start() returns the port the server listens on, and it becomes the proxy port, so the
        // app's plain HTTP requests reach this server.
        val port = api.start()
        System.setProperty("http.proxyHost", "localhost")
        System.setProperty("http.proxyPort", port.toString())
        EnvConfig.setEnv(1)
        signApp()
    }

    override fun after() {
        // Run what the test left queued (Compose's dispatcher): Robolectric's reset drops it, stalling later tests.
        shadowOf(Looper.getMainLooper()).idle()
        // The proxy properties stay set, and the next test's before() overwrites them with its own
        // port.
        api.stop()
    }

    /** A registered user, stored in the app as a login stores it. */
    fun login(mobile: String = "13800000001", password: String = "secret1"): UserData {
        // The server's user record is written with the server's Gson and read back with the app's
        // JsonUtil, so the app holds the same shape of JSON that a login reply carries.
        val user = JsonUtil.getObject(UserData::class.java, api.gson.toJson(api.userData(api.addUser(mobile, password))))
        UserUtil.setUser(user)
        return user
    }
}

/**
 * The activities a test starts, each destroyed at the test's end: a window left open would keep
 * Compose busy for the next test, so they are closed and the main looper run for their recomposers to end.
 */
class Activities : ExternalResource() {
    private val controllers = mutableListOf<ActivityController<*>>()

    /**
     * The controller is recorded before setup(), so an activity that throws during setup is still
     * in the list for after().
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get()

    /** Waits until the activity finishes and closes it as the system would: its result. */
    fun result(activity: Activity): Int {
        // Polls until finish() has been called, and fails with "timed out" after ten seconds.
        waitUntil { activity.isFinishing }
        // single throws unless the activity was started through start() exactly once; removing the
        // controller stops after() from destroying it a second time.
        controllers.single { it.get() === activity }.also { controllers -= it }.pause().stop().destroy()
        // The code the activity passed to setResult before finishing.
        return shadowOf(activity).resultCode
    }

    override fun after() {
        // Torn down in the reverse of the order they were started.
        controllers.reversed().forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** An installed app is signed: give it a test certificate (not the app's own, so its signature check fails). */
fun signApp() {
    val context = ApplicationProvider.getApplicationContext<App>()
    // Changes the package info that the shadow package manager hands out, so later signature reads
    // by the app see this certificate.
    shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures =
        arrayOf(Signature(Base64.decode(TEST_CERT, Base64.DEFAULT)))
}

/**
 * Base64 text that signApp decodes into the bytes of the package signature.
 */
private const val TEST_CERT =
        "MIIB+jCCAWOgAwIBAgIUCYcYHnYWb1qKfupNo4uGc3ki+aEwDQYJKoZIhvcNAQELBQAwDzENMAsGA1UEAwwEdGVzdDAeFw0y" +
        "NjEyMTUwMzE3MjVaFw0zNjEyMTIwMzE3MjVaMA8xDTALBgNVBAMMBHRlc3QwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGB" +
        "AMp6C/JXyL48/2uSk05H5YlXOuRyE6P5zFADZ/IjA+fUMzubYLj06QJyxd1cV7/Wfhy77iH7Dv7tuSSmcq9ft1GPfLH6y1ra" +
        "0/0bpJfg1zo4GWSRbeatwiTvZIE5y4YHmjX2cpPvq5rJzle5iJqeO1q0mFon3mT8LUtWChpomUbnAgMBAAGjUzBRMB0GA1Ud" +
        "DgQWBBRrkEA/oA17PsOsbKPO/A4m219NezAfBgNVHSMEGDAWgBRrkEA/oA17PsOsbKPO/A4m219NezAPBgNVHRMBAf8EBTAD" +
        "AQH/MA0GCSqGSIb3DQEBCwUAA4GBAHj4muhBouj4j4t/0mA6+gU3JzZDqUaTPqo3YXB9kMMY1W9elWmXaC2myNHoy8JRac8O" +
        "Z7lWp97+8uZYXtdc54NgunjerDtqy4WmlV53QIf+9RVla3WgGI2BKEkzl4hxFUGRcWRP46bct62yfAnTfosH0iegeXRdnrfl" +
        "e9l5DbuD"

/** Runs the main looper until [done] holds, while the app's background work goes on. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    // A wall-clock deadline: with the default 10000 ms, the check fails with "timed out" on the
    // first pass after ten seconds, never in the middle of an idle.
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Idling runs everything queued on the main looper, and the 20 ms sleep gives background
        // threads time to post more.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Lets the app's pending background replies arrive and the main looper run them. */
fun settle(rounds: Int = 10) {
    // Waits a fixed time rather than for a condition: with the defaults at least 10 × 50 = 500 ms,
    // with the looper idled before each sleep.
    repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}

/** Draws the activity's window into target/screenshots/<name>.png (Compose's captureToImage hangs here). */
fun screenshot(activity: android.app.Activity, name: String) = screenshot(activity.window.decorView, name)

/**
 * Draws [window] into target/screenshots/<name>.png; the windows in [over] (dialogs) are drawn
 * centred on it, dimmed behind, as the screen shows them.
 */
fun screenshot(window: android.view.View, name: String, over: List<android.view.View> = listOf()) {
    // coerceAtLeast(1) because createBitmap rejects a zero width or height, which a view that has
    // not been laid out has.
    val bitmap = android.graphics.Bitmap.createBitmap(window.width.coerceAtLeast(1), window.height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bitmap)
    window.draw(canvas)
    // Black at alpha 0x99 (153 of 255, about 60 percent) dims the activity behind the dialogs, and
    // it is drawn only when there are dialogs.
    if (over.isNotEmpty()) canvas.drawColor(android.graphics.Color.argb(0x99, 0, 0, 0))
    over.forEach { top ->
        canvas.save()
        // Centres each dialog: a 300 px wide dialog on a 720 px bitmap is moved (720 − 300) / 2 =
        // 210 px right. save and restore undo the shift before the next dialog.
        canvas.translate((bitmap.width - top.width) / 2f, (bitmap.height - top.height) / 2f)
        top.draw(canvas)
        canvas.restore()
    }
    // A relative path, so the file lands under the working directory the tests run from.
    val file = java.io.File("target/screenshots/$name.png")
    file.parentFile!!.mkdirs()
    // PNG is lossless, so the quality of 100 has no effect; use closes the stream even if compress
    // throws.
    file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
}

/**
 * One Compose frame stepped by hand (with mainClock.autoAdvance off, for screens whose banner
 * carousel loops on Compose's clock for ever). State written outside a composition is announced
 * first: in a sandbox reused by an earlier test, Compose's own announcer (GlobalSnapshotManager)
 * can stay stuck behind a dispatch that the main looper's reset dropped.
 */
fun ComposeTestRule.frame() {
    Snapshot.sendApplyNotifications()
    // Moves the test clock forward by one frame, running the recomposition and layout due in it.
    mainClock.advanceTimeByFrame()
}
