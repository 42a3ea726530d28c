/*
 * Drives SearchActivity through its text field, IME action, search button and history chips
 * against TestServer, checking results, paging and the stored history. Each search is expected to
 * put its keyword at the front of the JSON list under search_history, moving a repeated keyword
 * instead of duplicating it and keeping eight at most.
 */
package com.zenleno.search

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zenleno.TestServer
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.screenshot
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp-mdpi") // tall enough to show both pages at once
class SearchTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * onNode requires exactly one match, so the screen must have a single editable field.
     */
    private val field get() = compose.onNode(hasSetTextAction())
    /**
     * Excluding set-text nodes keeps the field out of the match, even if its contents or hint hold
     * the same text.
     */
    private val button get() = compose.onNode(hasText("搜索") and hasClickAction() and !hasSetTextAction())
    private fun history() = ShareDataUtil.getStrValue("search_history")

    private fun launch() = ActivityScenario.launch<SearchActivity>(Intent(ApplicationProvider.getApplicationContext(), SearchActivity::class.java))

    @Test
    fun searchKeyAndButtonQueryResultsPageAndTheHistoryReruns() {
        launch().use { scenario ->
            field.performTextInput("e")
            field.performImeAction()
            compose.waitUntil(5000) { shown("Star Catcher") }
            // 13 names hold an "e": the second page shows, and the footer that ends the list
            compose.waitUntil(5000) { shown("Lucky Wheel") && shown("没有更多了") }

            field.performTextClearance()
            field.performTextInput("maze")
            button.performClick()
            compose.waitUntil(5000) { shown("Maze Runner") && !shown("Star Catcher") }
            // Newest first: maze was searched after e.
            assertEquals("""{"list":[{"keyword":"maze"},{"keyword":"e"}]}""", history())

            // An empty field shows the history again; a chip searches its keyword anew
            field.performTextClearance()
            compose.waitUntil(5000) { shown("热门搜索") }
            scenario.onActivity { screenshot(it, "search-history") }
            compose.onNode(hasText("e") and hasClickAction()).performClick()
            compose.waitUntil(5000) { shown("Star Catcher") }
            // Rerunning from the chip moves e back to the front instead of adding a second entry.
            assertEquals("""{"list":[{"keyword":"e"},{"keyword":"maze"}]}""", history())
            scenario.onActivity { screenshot(it, "search-results") }
        }
    }

    @Test
    fun noMatchSaysSoAndTheHistoryKeepsTheEightNewest() {
        launch().use {
            for (i in 1..9) {
                field.performTextClearance()
                field.performTextInput("zz$i")
                button.performClick()
                // Waits for this search's own toast; the reset below clears it, so the next pass
                // cannot match the previous toast.
                waitUntil { ShadowToast.getTextOfLatestToast() == "没有找到相关游戏" }
                ShadowToast.reset()
            }
            field.performTextClearance()
            field.performTextInput("zz5") // already searched: moved to the front, not repeated
            button.performClick()
            waitUntil { history().startsWith("""{"list":[{"keyword":"zz5"}""") }
            // Nine searches leave zz9 down to zz2, with zz1 dropped when the ninth arrived; zz5
            // then moves to the front, giving 5, 9, 8, 7, 6, 4, 3, 2.
            assertEquals((listOf(5, 9, 8, 7, 6, 4, 3, 2)).joinToString(",", """{"list":[""", "]}") { """{"keyword":"zz$it"}""" }, history())
        }
    }
}
