/*
 * Drives the message centre. It seeds withdraw and reward messages on the server, opens the
 * category screen, then follows a category tap into the message list and a message's link into the
 * withdraw history. Robolectric's shadow application only records the activities the code starts.
 * The test reads each recorded intent back and launches it itself to move from one screen to the
 * next. Server-side effects happen asynchronously, so the store is polled under its lock rather
 * than read once.
 */
package com.zenleno.user

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenleno.TestServer
import com.zenleno.common.util.UserUtil
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.user.msg.MsgActivity
import com.zenleno.user.msg.inex.MsgInexActivity
import com.zenleno.user.withdraw.inex.WithdrawInexActivity
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.MsgType

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MsgTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Fetching semantics nodes never asserts, so this returns false instead of throwing and can be
     * polled inside waitUntil.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Nine withdraw messages (two pages) and two reward messages (the welcome one and one more):
     * opening the withdraw category clears its count only, marks it read on the server and lists
     * both pages; a message's link opens its screen.
     */
    @Test
    fun openingACategoryMarksItReadAndListsItsMessages() {
        server.login()
        val user = server.api.user("13800000001")!!
        synchronized(server.api.store) {
            // Nine withdraw messages are one more than a page, so the oldest, Withdraw 1, can only
            // show after the list loads its second page.
            for (i in 1..9) server.api.store.message(user, MsgType.WITHDRAW, "Withdraw", "Withdraw $i under review", skip = 14)
            server.api.store.message(user, MsgType.REWARD, "Signed in", "Daily sign-in: +10k", skip = 11)
        }
        val app = ApplicationProvider.getApplicationContext<Application>()
        val scenario = ActivityScenario.launch<MsgActivity>(Intent(app, MsgActivity::class.java))
        // The unread counts are requested from the activity. The wait below then needs both
        // category badges: 9 for withdraw and 2 for reward.
        scenario.onActivity { UserUtil.msgUnread(it) }
        compose.waitUntil(10000) { shown("9") && shown("2") }

        compose.onNodeWithText("提现消息").performClick()
        // Tapping the category clears its badge in the app at once, while the reward badge of 2
        // must stay.
        compose.waitUntil(10000) { !shown("9") }
        assertTrue(shown("2"))
        // The read mark reaches the server after the tap returns, so the store is polled until no
        // withdraw message is left with status 1. Both reward messages must keep status 1.
        waitUntil { synchronized(server.api.store) { user.msgs.none { it.type == MsgType.WITHDRAW && it.status == 1 } } }
        assertEquals(2, synchronized(server.api.store) { user.msgs.count { it.type == MsgType.REWARD && it.status == 1 } })
        scenario.onActivity { screenshot(it, "msg-categories") }

        // The category tap only recorded a start of MsgInexActivity. Launching that same intent
        // keeps whatever extras the tap put on it.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MsgInexActivity::class.java.name, started.component!!.className)
        val list = ActivityScenario.launch<MsgInexActivity>(started)
        compose.waitUntil(10000) { shown("Withdraw 9 under review") }
        compose.waitUntil(10000) { shown("Withdraw 1 under review") }
        list.onActivity { screenshot(it, "msg-list") }
        settle()
        // Drains every start recorded so far, so the next nextStartedActivity read is the one made
        // by the message tap.
        while (shadowOf(app).nextStartedActivity != null) Unit
        compose.onNodeWithText("Withdraw 1 under review").performClick()
        assertEquals(WithdrawInexActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        list.close()
        scenario.close()
    }
}
