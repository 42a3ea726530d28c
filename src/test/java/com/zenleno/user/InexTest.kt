/*
 * Opens the income and expense ledger screen under Robolectric against the in-process TestServer
 * and checks that nine server rows arrive over two pages. The rows are put into the server's store
 * under its lock before the activity starts. Compose then waits for the newest row, and separately
 * for the debit that only page 2 carries.
 */
package com.zenleno.user

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenleno.TestServer
import com.zenleno.screenshot
import com.zenleno.user.inex.InexActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.InexRow
import server.InexType

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class InexTest {
    /**
     * Rule order 0 makes the server the outer rule, so it is running before the Compose rule and
     * the activity send their first request.
     */
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** Nine rows make two pages (8 a page): the oldest, a debit, only comes with page 2. */
    @Test
    fun theLedgerListsTheServersRowsOverTwoPages() {
        server.login()
        val user = server.api.user("13800000001")!!
        // Seeding under the store's lock stops the server from answering a request while only some
        // rows are added. The withdraw row goes in first, before the eight earnings.
        synchronized(server.api.store) {
            user.inex += InexRow(30, InexType.WITHDRAW, "Withdraw to WeChat", "2026-01-01 10:00:00")
            for (i in 1..8) server.api.store.earn(user, i, InexType.SIGN, "Daily sign-in $i")
        }
        val scenario = ActivityScenario.launch<InexActivity>(Intent(ApplicationProvider.getApplicationContext(), InexActivity::class.java))
        compose.waitUntil(10000) { compose.onAllNodesWithText("Daily sign-in 8").fetchSemanticsNodes().isNotEmpty() }
        // This second wait shows that page 2 was fetched: the eight earned rows fill page 1, so
        // the debit can only appear after the list loads more.
        compose.waitUntil(10000) { compose.onAllNodesWithText("-30k").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("没有更多了").fetchSemanticsNodes().single()  // the list's end, as CommonListView says it
        // single() fails on zero or several matches, so each of these texts must appear exactly
        // once and page 2 cannot have repeated page 1.
        compose.onAllNodesWithText("+8k").fetchSemanticsNodes().single()
        compose.onAllNodesWithText("Withdraw to WeChat").fetchSemanticsNodes().single()
        scenario.onActivity { screenshot(it, "inex-ledger") }
        scenario.close()
    }
}
