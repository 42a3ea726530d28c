/*
 * Checks a password reset on PasswordActivity end to end. The test reveals the form, asks the
 * server for an SMS code, types the code and a new password twice, and submits. It then checks the
 * saved local user against the server's token and reads the activity's result code. Finally,
 * calling LoginRepository directly, it checks that the old password is refused while the new one
 * logs in. Activities, the innermost rule, starts the activity and reads its result.
 */
package com.zenleno.user.password

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.zenleno.Activities
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.base.util.JsonUtil
import com.zenleno.common.bean.UserBean
import com.zenleno.common.util.UserUtil
import com.zenleno.user.login.LoginRepository
import com.zenleno.waitUntil
import kotlinx.coroutines.runBlocking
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
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PasswordTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    @get:Rule(order = 2) val activities = Activities()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** A password login as LoginActivity sends it, with the server's answer. */
    private fun login(mobile: String, password: String) =
        JsonUtil.getObject(UserBean::class.java, runBlocking { LoginRepository().loginRequest(mobile, password) }!!)

    @Test
    fun aResetLetsTheNewPasswordLogInAndNotTheOld() {
        val mobile = "13800000001"
        server.api.addUser(mobile, "secret1")
        val activity = activities.start(PasswordActivity::class.java, Intent(app, PasswordActivity::class.java))
        compose.waitUntil(5000) { compose.onAllNodesWithText(app.getString(R.string.w1)).fetchSemanticsNodes().isNotEmpty() }
        // Matches by substring and invokes the node's OnClick action directly instead of injecting
        // a touch.
        compose.onNode(hasText(app.getString(R.string.v0), substring = true) and hasClickAction())
            .performSemanticsAction(SemanticsActions.OnClick)
        // Text fields in order: 0 mobile, 1 SMS code, 2 and 3 the new password and its repeat.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput(mobile)
        compose.onNode(hasText(app.getString(R.string.z1)) and hasClickAction()).performClick()
        // lastSmsCode is read only after this toast, once the server has sent a code; its !! fails
        // the test if there is none.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Code sent" }
        fields[1].performTextInput(server.api.lastSmsCode(mobile)!!)
        fields[2].performTextInput("newpass1")
        fields[3].performTextInput("newpass1")
        compose.onNode(hasText("设置并登录") and hasClickAction()).performClick()
        // A non-null saved user marks the end of the login that follows the reset.
        waitUntil { UserUtil.getUser() != null }
        assertEquals(server.api.user(mobile)!!.token, UserUtil.getUser()!!.token)
        assertEquals(1000, activities.result(activity))
        // The old password now gets "Wrong password", while the new one gets code 1000, the same
        // value the activity returned.
        assertEquals("Wrong password", login(mobile, "secret1").msg)
        assertEquals(1000, login(mobile, "newpass1").code)
    }
}
