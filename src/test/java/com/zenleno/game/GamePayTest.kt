/*
 * Drives a game page's pay and ad bridges as the page's own script would. Each test launches
 * PortraitGameActivity for a game id, takes the JavaScript interface objects the activity added to
 * its WebView, and calls them directly. TestServer answers the app's requests and records orders
 * and reported events. Assertions read both what the server received and the last javascript: URL
 * the app loaded back into the WebView. Timers only run when the main looper's clock is moved, so
 * waits advance it in steps. Every tap or bridge call first waits out FastClickUtil's static
 * guard.
 */
package com.zenleno.game

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.zenleno.TestServer
import com.zenleno.base.util.FastClickUtil
import com.zenleno.base.util.JsonUtil
import com.zenleno.common.bean.GamePlayData
import com.zenleno.pay.PayManager
import com.zenleno.pay.R
import com.zenleno.pay.activity.AwakePayActivity
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A game page's pay and ad calls, made on the bridges the game activity adds, as the page makes them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GamePayTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own TestServer;
     * server.api exposes the orders, records and user store that the tests read and change.
     */
    @get:Rule val server = TestServer()

    /**
     * A getter, not a stored value, so every use asks ApplicationProvider for the running test's
     * Application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Launches the game the way the app does, with the game serialized as JSON under the "content"
     * extra. Only the id, the 1 after it and the segment g<gid> are set, so game(9999) ends up
     * loading a page under g9999.
     */
    private fun game(gid: Int): ActivityScenario<PortraitGameActivity> {
        pastFastClick()  // the app's fast-click guard is static, so the previous test's last tap counts
        val data = GamePlayData(gid, 1, "", "", "", "", "", "", "g$gid", "", "game", "", 0, 1, "", 0, "")
        return ActivityScenario.launch(Intent(app, PortraitGameActivity::class.java).putExtra("content", JsonUtil.objectToString(data)))
    }

    /**
     * Returns the object the activity registered under name, such as SKPay or SKProfit, cast to T
     * without a check. A wrong T or an absent name fails only where the result is first used.
     */
    private fun <T> bridge(scenario: ActivityScenario<PortraitGameActivity>, name: String): T {
        var found: Any? = null
        // onActivity runs the block on the main thread before returning, so found is already set
        // when the cast below runs.
        scenario.onActivity { found = shadowOf(it.webView!!).getJavascriptInterface(name) }
        @Suppress("UNCHECKED_CAST")
        return found as T
    }

    /** The JavaScript the app last sent back into the game's page. */
    private fun lastJs(scenario: ActivityScenario<PortraitGameActivity>): String? {
        var js: String? = null
        // For a callback this is the javascript: string the app built; before any callback it is
        // still the page's own URL.
        scenario.onActivity { js = shadowOf(it.webView!!).lastLoadedUrl }
        return js
    }

    /** Waits while the app's timers (the 1 s order polling) run. */
    private fun waitRunning(done: () -> Boolean) = waitUntil(20000) {
        // Each round moves the main looper's clock on by 250 ms, so a 1 s poll comes due every
        // fourth round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        done()
    }

    private fun dialogWith(id: Int): AlertDialog {
        // Only the newest dialog is checked, so an older dialog that is still showing never
        // matches once a newer one is latest.
        waitUntil { ShadowDialog.getLatestDialog().let { it is AlertDialog && it.isShowing && it.findViewById<android.view.View>(id) != null } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Pays through WeChat, which opens over the game and (unless [back] is false) hands back to it. */
    private fun payByWeChat(scenario: ActivityScenario<PortraitGameActivity>, pay: PayInterface, paid: Boolean, back: Boolean = true) {
        // Order count before paying, so the wait below sees exactly one new order even when an
        // earlier pay in the same test already added one.
        val orders = server.api.orders.size
        pastFastClick()  // a second pay in one test comes after the guard's window, as a user's would
        // The arguments reach the order request as product, totalAmount, orderNo, server and ext
        // (see the map below). payOk and payNo are the names of page functions the app later calls
        // back.
        pay.pay("Gem pack", "6", "o1", 1, "", "payOk", "payNo")
        val channels = dialogWith(R.id.a)
        assertEquals("Gem pack", channels.findViewById<TextView>(R.id.g)!!.text.toString())
        // The amount is shown with the 元 suffix, so "6" becomes "6元".
        assertEquals("6元", channels.findViewById<TextView>(R.id.c)!!.text.toString())
        val list = channels.findViewById<ListView>(R.id.a)!!
        // The list fills in after the dialog shows, so the test waits for both rows before tapping
        // the second, which yields type 2 in the order below.
        waitUntil { list.childCount == 2 }
        shot(channels, "pay-channels")
        list.getChildAt(1).performClick()
        // Tapping R.id.b after the row is chosen is what sends the order request.
        channels.findViewById<TextView>(R.id.b)!!.performClick()
        waitUntil { server.api.orders.size == orders + 1 }
        val order = server.api.orders.last()
        // Only these keys are compared, so any other params the app adds do not affect the check.
        assertEquals(mapOf("gid" to "1001", "totalAmount" to "6", "product" to "Gem pack", "orderNo" to "o1", "server" to "1", "ext" to "", "type" to "2", "sceneType" to "1"),
            order.params.filterKeys { it in setOf("gid", "totalAmount", "product", "orderNo", "server", "ext", "type", "sceneType") })
        assertEquals("正在打开微信支付", dialogWith(R.id.f).findViewById<TextView>(R.id.f)!!.text.toString())
        // Robolectric records the start of AwakePayActivity instead of running it, so the game
        // activity stays resumed until the scenario is moved below.
        waitUntil { shadowOf(app).nextStartedActivity?.component?.className == AwakePayActivity::class.java.name }
        // Marking the trade paid decides what the app's later check of the order sees: paid ends
        // in payOk, unpaid in payNo.
        if (paid) server.api.markPaid(order.tradeNo)
        // With back false the game never resumes, which leaves the payment open for
        // aGameClosedDuringPaymentLeavesNothingForTheNextGame.
        if (!back) return
        // Going down to STARTED and back to RESUMED pauses and resumes the game activity, as a
        // return from WeChat would; the polling dialog shows after this.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
    }

    /** The pay result dialogs shown so far. */
    private fun resultDialogs() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.q) != null }

    /** A dialog is a window of its own. */
    private fun shot(dialog: AlertDialog, name: String) = screenshot(dialog.window!!.decorView, name)

    @Test
    fun anUnpaidOrderEndsInNoAndAPaidOneInOk() {
        // Pay requires a logged-in user; payNeedsALoginAndHandsServerErrorsToNo covers the case
        // without one.
        server.login()
        val scenario = game(1001)
        val pay = bridge<PayInterface>(scenario, "SKPay")

        // Unpaid order: the callback is payNo with a code and a message, and a result dialog also
        // appears.
        payByWeChat(scenario, pay, paid = false)
        waitRunning { lastJs(scenario)?.contains("payNo") == true }
        assertEquals("javascript: var ppp=payNo;ppp(400002,\"订单查询不存在\")", lastJs(scenario))
        val result = dialogWith(R.id.q)
        assertEquals("支付失败！", result.findViewById<TextView>(R.id.q)!!.text.toString())
        shot(result, "pay-unpaid")

        // Same order number o1, now marked paid. The pastFastClick inside payByWeChat keeps this
        // second call from being dropped, and payOk is called with no arguments.
        payByWeChat(scenario, pay, paid = true)
        waitRunning { lastJs(scenario)?.contains("payOk") == true }
        assertEquals("javascript: var ppp=payOk;ppp()", lastJs(scenario))
        assertEquals("支付成功！", dialogWith(R.id.q).findViewById<TextView>(R.id.q)!!.text.toString())
    }

    @Test
    fun leavingAndReturningWhileTheOrderIsPolledPollsItOnce() {
        server.login()
        val scenario = game(1001)
        payByWeChat(scenario, bridge(scenario, "SKPay"), paid = false)
        // Waiting for the R.id.j dialog before leaving ensures the resume below happens while
        // polling is under way.
        dialogWith(R.id.j) // polling
        scenario.moveToState(Lifecycle.State.STARTED)
        // A second pause and resume in mid-poll; if it started another poll, resultDialogs would
        // hold two entries.
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitRunning { lastJs(scenario)?.contains("payNo") == true }
        // Another 3 s of looper time (12 × 250 ms), with short real sleeps so background replies
        // can arrive, gives any second poll time to finish before counting.
        repeat(12) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(50) }
        assertEquals(1, resultDialogs().size)
    }

    @Test
    fun aGameClosedDuringPaymentLeavesNothingForTheNextGame() {
        server.login()
        val first = game(1001)
        payByWeChat(first, bridge(first, "SKPay"), paid = false, back = false)
        // Closing destroys the first game, after which PayManager.activity holds nothing.
        first.close()
        assertNull(PayManager.activity)
        // A different game, 1003, must reach RESUMED with no R.id.j dialog carried over from the
        // unfinished payment.
        val next = game(1003)
        settle()
        assertEquals(Lifecycle.State.RESUMED, next.state)
        assertEquals(listOf<Any>(), ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.j) != null })
    }

    @Test
    fun aRewardVideoEndsInOkAfterTheRewardIsReported() {
        val user = server.login()
        val scenario = game(1001)
        // load asks for a reward video; the page's adOk is called once the app has finished with
        // it.
        bridge<ProfitInterface>(scenario, "SKProfit").load("adOk", "adNo")
        waitUntil { lastJs(scenario) == "javascript: var ppp=adOk;ppp()" }
        waitUntil { server.api.records("/api/profit/ok").isNotEmpty() }
        val ok = server.api.records("/api/profit/ok").single()
        // The earned report carries game 1001, type 1 for this kind of ad, ecpm 0 and the player's
        // uid.
        assertEquals(listOf("1001", "1", "0", user.uid), listOf(ok["gid"], ok["type"], ok["ecpm"], ok["uid"]))
        // Loaded, shown, rewarded: each reported to the server.
        waitUntil { server.api.records("/api/stat/profit").map { it["event"] }.containsAll(listOf("1", "3", "7")) }

        // A full-screen video pays on close.
        pastFastClick()
        bridge<ProfitInterface>(scenario, "SKProfit").loadInterstitial("fullOk", "fullNo")
        waitUntil { lastJs(scenario) == "javascript: var ppp=fullOk;ppp()" }
        // The full-screen video's earned report is told apart by type 2.
        waitUntil { server.api.records("/api/profit/ok").any { it["type"] == "2" } }
    }

    @Test
    fun aSkippedFullScreenVideoEndsInNoAlone() {
        server.login()
        val scenario = game(1001)
        val profit = bridge<ProfitInterface>(scenario, "SKProfit")
        // The main looper is then stepped one task at a time, so the listener can be swapped after
        // the ad object exists but before it shows; idling freely would run the ad to its end.
        profit.loadInterstitial("fullOk", "fullNo")
        // Run the app's main-thread work up to the ad's load, before it is shown
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10000
        while (profit.interstitialProfit.ttFullScreenVideoAd == null) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Runs queued tasks one by one and sleeps 20 ms when the queue is empty, so background
            // loading can post its result; the loop fails after 10 s.
            if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
        }
        // The user skips the video as soon as it shows, then closes the ad
        val ad = profit.interstitialProfit.ttFullScreenVideoAd!!
        // Reflection on the ad's listener field fetches the app's own listener so the wrapper
        // below can forward to it.
        val real = TTFullScreenVideoAd::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(ad) as TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
        // Kotlin delegation forwards every callback to the app's listener; only onAdShow changes,
        // reporting a skip straight after the show.
        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener by real {
            override fun onAdShow() { real.onAdShow(); real.onSkippedVideo() }
        })
        waitUntil { lastJs(scenario)?.contains("full") == true }
        settle()
        // A skip ends in fullNo with code 300003 and the callback's name, and nothing is reported
        // as earned.
        assertEquals("javascript: var ppp=fullNo;ppp(300003,'onSkippedVideo')", lastJs(scenario))
        assertEquals(listOf<Map<String, String>>(), server.api.records("/api/profit/ok"))
    }

    @Test
    fun anAdThePassSkipsAnswersAtOnce() {
        server.login()
        // For game 1003, load answers adOk at once, and neither the earned nor the stat endpoint
        // receives a request.
        val scenario = game(1003)
        bridge<ProfitInterface>(scenario, "SKProfit").load("adOk", "adNo")
        waitUntil { lastJs(scenario) == "javascript: var ppp=adOk;ppp()" }
        settle()
        assertEquals(listOf<Map<String, String>>(), server.api.records("/api/profit/ok") + server.api.records("/api/stat/profit"))
    }

    @Test
    fun payNeedsALoginAndHandsServerErrorsToNo() {
        // No server.login here, so the pay call only shows a toast and sends no callback; the last
        // URL is still the page itself.
        val scenario = game(9999)
        val pay = bridge<PayInterface>(scenario, "SKPay")
        pay.pay("Gem pack", "6", "o1", 1, "", "payOk", "payNo")
        waitUntil { ShadowToast.getTextOfLatestToast() == "未登录" }
        assertEquals("https://appassets.androidplatform.net/game/g9999/index.html", lastJs(scenario))

        // Now logged in, but game 9999 is unknown to the server: its code and message go to payNo
        // and no order is stored.
        server.login()
        pastFastClick()
        pay.pay("Gem pack", "6", "o1", 1, "", "payOk", "payNo")
        waitUntil { lastJs(scenario) == "javascript: var ppp=payNo;ppp(2901,\"Game not found\")" }
        assertEquals(listOf<Any>(), server.api.orders)
    }

    /** Waits out FastClickUtil's guard, as a user's taps a second apart would. */
    private fun pastFastClick() = Thread.sleep(FastClickUtil.MIN_CLICK_TIME + 50L)
}
