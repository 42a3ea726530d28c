/*
 * Covers the invite screen and its reward list against TestServer: showing and copying the code,
 * reloading on a task event, filling codes, counting shares, and paging rewards. launch starts a
 * screen, records its scenario and waits for a given text. fill drives the top-right action and
 * its dialog, and toast polls for a toast but still reports the one actually shown. Every scenario
 * is closed in @After, so no dialog outlives its test.
 */
package com.zenleno.user.invite

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenleno.R
import com.zenleno.TestServer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.b40
import com.zenleno.common.Event
import com.zenleno.common.util.MoneyUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.qq.QqManager
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.user.invite.inex.InviteInexActivity
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.InviteRow

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Tall enough for the share card at the bottom of the invite screen.
@Config(qualifiers = "w360dp-h800dp-xhdpi")
class InviteTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val scenarios = mutableListOf<ActivityScenario<*>>()

    /** A window left open (a dialog) keeps the next test's Compose from getting idle. */
    @After fun close() = scenarios.forEach { it.close() }

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * The timeout is swallowed on purpose. The assertEquals below then fails with the toast
     * actually shown rather than a bare timeout.
     */
    private fun toast(text: String) {
        runCatching { waitUntil(5000) { ShadowToast.getTextOfLatestToast() == text } }
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }

    private inline fun <reified A : Activity> launch(text: String): ActivityScenario<A> {
        val scenario = ActivityScenario.launch<A>(Intent(context, A::class.java))
        scenarios += scenario
        compose.waitUntil(5000) { shown(text) }
        return scenario
    }

    /** Fills a code through the top-right action and its dialog. */
    private fun fill(code: String) {
        compose.onNodeWithText("填写邀请码").performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.y)!!.setText(code)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theCodeAndCountsShowAndTheCodeIsCopied() {
        val user = server.login()
        val scenario = launch<InviteActivity>("已邀请好友")
        scenario.onActivity { screenshot(it, "invite") }
        // The copy button's label is the fixed text followed by the uid, and the uid is what ends
        // up on the clipboard.
        compose.onNodeWithText("复制邀请码" + user.uid).performClick()
        toast("邀请码复制成功")
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(user.uid, clip.getItemAt(0).text.toString())
    }

    @Test
    fun aTaskEventAfterTheBalanceChangesReloadsTheScreenOnce() {
        server.login()
        val scenario = launch<InviteActivity>("已邀请好友")
        // k changes only on the server. UserUtil.info then refreshes the local user, and the
        // screen shows 500 as formatted by MoneyUtil.
        synchronized(server.api.store) { server.api.user("13800000001")!!.k = 500 }
        scenario.onActivity { UserUtil.info(it) }
        compose.waitUntil(5000) { shown(MoneyUtil.getMoney(500)) }
        settle()
        // Clearing the log after the screen has settled leaves only the lines the event causes.
        ShadowLog.clear()
        scenario.onActivity { LiveEventBus.get<String>(Event.EVENT_TASK_KEY).post(Event.EVENT_TASK_VALUE) }
        settle()
        // One onChanged line means the event caused exactly one reload, not one per observer or
        // repeat.
        assertEquals(1, ShadowLog.getLogsForTag("zenleno-InviteActivity").count { it.msg.startsWith("onBackPressed===================onChanged") })
    }

    @Test
    fun fillingAnotherUsersCodeGivesTheInviterARewardToClaim() {
        // Logging in second makes the invitee the current user. setUser switches to the inviter
        // later, before the rewards screen opens.
        val inviter = server.login("13800000002")
        val invitee = server.login()
        launch<InviteActivity>("填写邀请码")
        fill(inviter.uid)
        toast("Invite code filled")
        // The screen reloads: the action is gone once a code is filled.
        compose.waitUntil(5000) { !shown("填写邀请码") }

        UserUtil.setUser(inviter)
        val scenario = launch<InviteInexActivity>("邀请用户" + invitee.uid)
        // The inviter's list shows the invitee by uid. Claiming turns the label into the claimed
        // form and raises the inviter's k on the server to 200.
        compose.onNodeWithText("领取200k").performClick()
        compose.waitUntil(5000) { shown("已领取200k") }
        toast("Claimed +200k")
        scenario.onActivity { screenshot(it, "invite-rewards-claimed") }
        assertEquals(200, server.api.user("13800000002")!!.k)
    }

    @Test
    fun ownAndUnknownCodesAreRefused() {
        val user = server.login()
        launch<InviteActivity>("填写邀请码")
        // Both refusals come as the server's messages. Afterwards the fill action is still offered
        // and invitedBy stays 0.
        fill(user.uid)
        toast("That is your own invite code")
        fill("NOCODE")
        toast("Invite code not found")
        compose.onNodeWithText("填写邀请码").assertExists()
        assertEquals(0, server.api.user("13800000001")!!.invitedBy)
    }

    @Test
    fun sharingToWeChatOrQqIsCounted() {
        server.login()
        launch<InviteActivity>("QQ")
        compose.onNodeWithText("微信").performClick()
        toast(context.getString(com.zenleno.wx.R.string.a))
        compose.onNodeWithText("QQ").performClick()
        // QQ answers the share through the SDK's listener.
        b40.l(10103, Activity.RESULT_OK, Intent().putExtra(b40.KEY_RESPONSE, "{}"), QqManager.mTencent!!.listener!!)
        // Each stat is sent on its own, so the store is polled until all three have arrived: the
        // WeChat tap, the QQ tap, and QQ's done after the listener call.
        waitUntil { server.api.records("/api/stat/invite").size == 3 }
        // type 1 WeChat, 2 QQ; event 1 tapped, 2 done (each sent on its own, in any order)
        assertEquals(listOf("1/1", "2/1", "2/2"), server.api.records("/api/stat/invite").map { "${it["type"]}/${it["event"]}" }.sorted())
    }

    @Test
    fun rewardsArePagedAndPageTwoShows() {
        val user = server.login()
        val store = server.api.store
        synchronized(store) {
            // Ten rows for this user with invitee ids 20001 to 20010. The newest, 20010, leads the
            // first page, and 20001 only shows once the next page loads.
            for (i in 1..10) store.inviteRows += InviteRow(store.next().toInt(), user.uid.toInt(), 20000 + i, 200, store.now())
        }
        val scenario = launch<InviteInexActivity>("邀请用户20010")
        compose.waitUntil(5000) { shown("邀请用户20001") }
        scenario.onActivity { screenshot(it, "invite-rewards-page2") }
    }
}
