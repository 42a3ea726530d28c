/*
 * Registers a new mobile number through RegisterActivity. launch() waits for the form, opens it
 * through the v0 node and types the number, and then each test asks for an SMS code. One test
 * enters the server's code and matching passwords. It expects the user to be saved, the register
 * dialog to appear, NewbieActivity to open next and the result to be 1000. The other expects a
 * password mismatch, and then a wrong code, to be refused with no user created on either side. The
 * helpers query nodes afresh on every call, so indexes and texts match the screen as it is at that
 * moment.
 */
package com.zenleno.user.register

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.zenleno.Activities
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.common.util.UserUtil
import com.zenleno.screenshot
import com.zenleno.user.newbie.NewbieActivity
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RegisterTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    @get:Rule(order = 2) val activities = Activities()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val mobile = "13800000002"
    /**
     * Set by launch(), which every test must call first.
     */
    private lateinit var activity: RegisterActivity

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Indexes as used here: 0 mobile, 1 code, 2 password, 3 its repeat.
     */
    private fun field(i: Int) = compose.onAllNodes(hasSetTextAction())[i]

    /**
     * Needs both the text and a click action, so a plain label with the same text does not match.
     */
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    private fun launch() {
        activity = activities.start(RegisterActivity::class.java, Intent(app, RegisterActivity::class.java))
        compose.waitUntil(5000) { shown(app.getString(R.string.w1)) }
        compose.onNode(hasText(app.getString(R.string.v0), substring = true) and hasClickAction())
            .performSemanticsAction(SemanticsActions.OnClick)
        field(0).performTextInput(mobile)
    }

    @Test
    fun theCodeFromTheServerRegistersAndLogsIn() {
        launch()
        tap(app.getString(R.string.z1))
        toast("Code sent")
        // The code button counts down for 60 s.
        compose.waitUntil(5000) { shown(app.getString(R.string.x1) + "60") || shown(app.getString(R.string.x1) + "59") }
        // Advancing the main looper's clock by 61 s runs the whole countdown without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        compose.waitUntil(5000) { shown(app.getString(R.string.y1)) }
        field(1).performTextInput(server.api.lastSmsCode(mobile)!!)
        field(2).performTextInput("secret2")
        field(3).performTextInput("secret2")
        screenshot(activity, "register-filled")
        tap(app.getString(R.string.v1))
        waitUntil { UserUtil.getUser() != null }
        assertEquals(server.api.user(mobile)!!.token, UserUtil.getUser()!!.token)
        // A first login: the register dialog leads to the newbie page.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // peekNextStartedActivity leaves the intent queued, so polling it repeatedly does not
        // consume it.
        waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == NewbieActivity::class.java.name }
        assertEquals(1000, activities.result(activity))
    }

    @Test
    fun mismatchedPasswordsAndAWrongCodeAreRefused() {
        launch()
        tap(app.getString(R.string.z1))
        toast("Code sent")
        val code = server.api.lastSmsCode(mobile)!!
        // Picks a code that differs from the real one for certain: a real 000000 gets 111111,
        // anything else gets 000000.
        field(1).performTextInput(if (code == "000000") "111111" else "000000")
        field(2).performTextInput("secret2")
        field(3).performTextInput("secret3")
        // The passwords secret2 and secret3 differ, so this submit must end in the A1 toast.
        tap(app.getString(R.string.v1))
        toast(app.getString(R.string.A1))
        // Replacement clears the field first; performTextInput would add to secret3 instead.
        field(3).performTextReplacement("secret2")
        tap(app.getString(R.string.v1))
        toast("Wrong or expired code")
        // Neither refusal created a server account or saved a local user.
        assertNull(server.api.user(mobile))
        assertNull(UserUtil.getUser())
    }
}
