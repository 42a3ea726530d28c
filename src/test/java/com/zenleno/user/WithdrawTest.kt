/*
 * Exercises the withdraw screen end to end against TestServer. It covers binding WeChat through a
 * replayed SDK answer, a withdraw that lowers the balance and adds history and ledger rows, and
 * refusals for too little balance or an unbound Alipay. openWithdraw seeds the balance and opens
 * the screen, draw makes the three taps of a request, and wxAuthAnswer rebuilds the reply the
 * WeChat app would send back. Every scenario a test opens goes into opened, so the @After hook
 * closes it even when an assertion fails partway.
 */
package com.zenleno.user

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.common.util.UserUtil
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.user.withdraw.WithdrawActivity
import com.zenleno.user.withdraw.inex.WithdrawInexActivity
import com.zenleno.waitUntil
import com.zenleno.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.InexType
import server.WithdrawRow

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WithdrawTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * A getter, so each use reads the application context of the test that is running rather than
     * one captured when the class was built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val opened = mutableListOf<ActivityScenario<*>>()

    /** Closes the screens a test opened, so none outlives it. */
    @After fun close() = opened.forEach { it.close() }

    /** A user with [k] on the server and in the app, and the withdraw screen open. */
    private fun openWithdraw(k: Int): WithdrawActivity {
        server.login()
        val user = server.api.user("13800000001")!!
        // The balance is raised both on the server and in the locally stored user, so the screen
        // and the server's check start from the same k.
        synchronized(server.api.store) { server.api.store.earn(user, k, InexType.SIGN, "Daily sign-in") }
        UserUtil.setUser(UserUtil.getUser()!!.copy(k = k))
        val scenario = ActivityScenario.launch<WithdrawActivity>(Intent(app, WithdrawActivity::class.java)).also { opened += it }
        // The WeChat channel label appears once the screen has drawn its options, and taps can
        // only start after that.
        compose.waitUntil(10000) { compose.onAllNodesWithText("WeChat").fetchSemanticsNodes().isNotEmpty() }
        // onActivity runs its block before returning, so the lateinit is already set when it is
        // returned below.
        lateinit var activity: WithdrawActivity
        scenario.onActivity { activity = it; screenshot(it, "withdraw-$k") }
        return activity
    }

    /**
     * Selects the channel, then the amount, then submits. Each node is found by its exact text, so
     * a label shown twice would make onNodeWithText fail.
     */
    private fun draw(channel: String, money: String) {
        compose.onNodeWithText(channel).performClick()
        compose.onNodeWithText(money).performClick()
        compose.onNodeWithText("申请提现").performClick()
    }

    /** WeChat's answer to an auth request, sent to the app the way the WeChat app sends it. */
    private fun wxAuthAnswer(code: String, state: String): Intent {
        val bundle = Bundle()
        // The response is written into the bundle by the SDK's own Resp, so WXEntryActivity parses
        // it as it would a real reply. errCode 0 marks success.
        SendAuth.Resp().apply { errCode = 0; this.code = code; this.state = state }.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // MMessageActV2.send starts an activity in the target package. Robolectric only records
        // that start, so the intent is read back from the shadow application.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
            this.bundle = bundle
        })
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aWithdrawWithoutBindingAsksToBindThenLowersTheBalanceAndAddsAHistoryRow() {
        // A package named com.tencent.mm is registered as installed, so the bind step can start
        // the WeChat auth request checked below.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val activity = openWithdraw(250)
        // No WeChat account is bound yet, so this submit ends in the bind dialog instead of a
        // withdraw.
        draw("WeChat", "1.00元")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(1)
        val toWx = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", toWx.component!!.packageName)
        // The auth request carries state sk_bind. The answer below echoes that state, which marks
        // the reply as a bind rather than a login.
        assertEquals("sk_bind", toWx.getStringExtra("_wxapi_sendauth_req_state"))

        // The answer arrives with the same state, so its code becomes the user's bindWx on the
        // server, as the next assertion checks.
        opened += ActivityScenario.launch<WXEntryActivity>(wxAuthAnswer("wx-openid-1", "sk_bind"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Bound" }
        assertEquals("wx-openid-1", server.api.user("13800000001")!!.bindWx)

        // Second submit, now bound: 1.00元 draws 100 k, so 250 leaves 150.
        compose.onNodeWithText("申请提现").performClick()
        // The screen finishes itself after a successful withdraw, which is the sign that the
        // request completed.
        waitUntil { activity.isFinishing }
        assertEquals(150, UserUtil.getUser()!!.k)
        val user = server.api.user("13800000001")!!
        // Exactly one withdraw row, 100 k of type 1, and the newest ledger row is its WITHDRAW
        // debit.
        assertEquals(listOf(100 to 1), user.withdraws.map { it.k to it.type })
        assertEquals(100 to InexType.WITHDRAW, user.inex.last().let { it.k to it.type })

        // Eight older paid Alipay rows: with the new one they make two pages (8 a page).
        synchronized(server.api.store) { user.withdraws.addAll(0, (1..8).map { WithdrawRow(30, 2, 2, "2026-01-0$it 10:00:00") }) }
        val history = ActivityScenario.launch<WithdrawInexActivity>(Intent(app, WithdrawInexActivity::class.java)).also { opened += it }
        // The pending WeChat row is the newest and sits on page 1. The oldest dated row needs page
        // 2, so both waits passing shows the paging worked.
        compose.waitUntil(10000) { compose.onAllNodesWithText("审核中(微信)").fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(10000) { compose.onAllNodesWithText("2026-01-01 10:00:00").fetchSemanticsNodes().isNotEmpty() }
        history.onActivity { screenshot(it, "withdraw-history") }
    }

    /** Too little balance: the server's message, nothing drawn; Alipay not bound: its bind dialog, and with no Alipay app, no auth. */
    @Test
    fun refusedWithdrawsShowWhy() {
        // A balance of 50 is below the 100 k that 1.00元 costs. WeChat is bound directly in the
        // store, so the server refuses on balance and not on binding.
        val activity = openWithdraw(50)
        synchronized(server.api.store) { server.api.user("13800000001")!!.bindWx = "wx-openid-1" }
        draw("WeChat", "1.00元")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Balance too low" }

        draw("Alipay", "1.00元")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Please bind Alipay first", dialog.findViewById<TextView>(R.id.e)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // No Alipay package is installed in this test, so confirming the bind dialog ends in this
        // toast instead of an auth request.
        waitUntil { ShadowToast.getTextOfLatestToast() == "未安装支付宝应用" }

        val user = server.api.user("13800000001")!!
        // Nothing changed: the balance is still 50, Alipay is still unbound, there are no withdraw
        // rows, and the screen stays open.
        assertEquals(50 to "", user.k to user.bindAlipay)
        assertTrue(user.withdraws.isEmpty())
        assertFalse(activity.isFinishing)
    }
}
