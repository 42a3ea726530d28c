/*
 * Drives the login screen. It covers password login, a login still in flight while the screen is
 * recreated, the agreement gate and a wrong password, and new-user logins through QQ and WeChat
 * answers. Helpers find Compose nodes by string resources and field order. QQ is answered through
 * onActivityResult, and WeChat by replaying the SDK message that starts WXEntryActivity. A first
 * login opens a register dialog, and confirmRegisterDialog waits until its button has recorded the
 * start of the newbie page.
 */
package com.zenleno.user.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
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
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zenleno.Activities
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.b40
import com.zenleno.common.util.UserUtil
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.user.auth.AuthActivity
import com.zenleno.user.newbie.NewbieActivity
import com.zenleno.waitUntil
import com.zenleno.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    @get:Rule(order = 2) val activities = Activities()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The same number the other tests' default login uses. Here each test adds the user itself
     * with a password.
     */
    private val mobile = "13800000001"

    private fun launch(): LoginActivity {
        val activity = activities.start(LoginActivity::class.java, Intent(app, LoginActivity::class.java))
        // Returns only once the r1 label is shown, so the fields can be typed into straight away.
        compose.waitUntil(5000) { compose.onAllNodesWithText(app.getString(R.string.r1)).fetchSemanticsNodes().isNotEmpty() }
        return activity
    }

    private fun enter(mobile: String, password: String) {
        // Field 0 is the mobile number and field 1 the password. The wrong-password test replaces
        // field 1 by the same index.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(mobile)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(password)
    }

    /**
     * The agreement node is matched by substring, because v0 is only part of its text. Its OnClick
     * action is run directly.
     */
    private fun agree() = compose.onNode(hasText(app.getString(R.string.v0), substring = true) and hasClickAction())
        .performSemanticsAction(SemanticsActions.OnClick)

    private fun tapLogin() = compose.onNode(hasText(app.getString(R.string.q1)) and hasClickAction()).performClick()

    /** The QQ icon: the last tappable node without text (after WeChat's). */
    private fun qqIcon() = compose.onAllNodes(hasClickAction() and !hasText("", substring = true)).let { it[it.fetchSemanticsNodes().size - 1] }

    /** The register dialog a first login opens; its button goes to the newbie page. */
    private fun confirmRegisterDialog() {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Only peeks, so the newbie start stays recorded for any later reads of the started
        // activities.
        waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == NewbieActivity::class.java.name }
    }

    @Test
    fun passwordLoginStoresTheUserAndAsksForTheRealNameCheck() {
        server.api.addUser(mobile, "secret1")
        val activity = launch()
        enter(mobile, "secret1")
        agree()
        screenshot(activity, "login-filled")
        tapLogin()
        // The login is done once UserUtil holds a user, and that user's token must equal the
        // server's.
        waitUntil { UserUtil.getUser() != null }
        assertEquals(server.api.user(mobile)!!.token, UserUtil.getUser()!!.token)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, next.component!!.className)
        // Type 1 is the in-app check, the same extra AuthTest launches the screen with.
        assertEquals(1, next.getIntExtra("type", 0))
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast())
        activities.result(activity)
    }

    @Test
    fun aLoginUnderWayWhenTheScreenIsRecreatedStillLogsIn() {
        server.api.addUser(mobile, "secret1")
        // buildActivity gives a controller, and its recreate() rebuilds the screen the way a
        // rotation does.
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup()
        try {
            compose.waitUntil(5000) { compose.onAllNodesWithText(app.getString(R.string.r1)).fetchSemanticsNodes().isNotEmpty() }
            enter(mobile, "secret1")
            agree()
            // The server answers only after the screen is recreated (as a rotation does) while the login is under way.
            synchronized(server.api.store) {
                // Holding the store's lock stalls the server, so the login request stays in flight
                // until this block ends, after the screen is rebuilt.
                tapLogin()
                login.recreate()
                compose.waitUntil(5000) { compose.onAllNodesWithText(app.getString(R.string.r1)).fetchSemanticsNodes().isNotEmpty() }
            }
            waitUntil { UserUtil.getUser() != null }
            assertEquals(server.api.user(mobile)!!.token, UserUtil.getUser()!!.token)
            // The rebuilt instance, reached through login.get(), must finish. That shows the late
            // answer reached the new screen.
            waitUntil { login.get().isFinishing }
        } finally {
            // Runs in finally so the controller's screen is torn down even when an assertion
            // fails.
            login.pause().stop().destroy()
        }
    }

    @Test
    fun withoutTheAgreementNothingIsSentAndAWrongPasswordShowsTheServersMessage() {
        val token = server.api.addUser(mobile, "secret1").token
        val activity = launch()
        enter(mobile, "secret1")
        tapLogin()
        // Without the agreement, login only shows p1. The unchanged token checked below shows that
        // no login reached the server.
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.p1) }
        // Reset so the next wait needs a fresh p1 toast from the QQ tap, not the one already
        // shown.
        ShadowToast.reset()
        qqIcon().performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.p1) }
        settle()
        assertEquals(token, server.api.user(mobile)!!.token)
        agree()
        // Replacement rather than input, so the password field holds only wrong12.
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("wrong12")
        tapLogin()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Wrong password" }
        assertNull(UserUtil.getUser())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aQqResultLogsInAsANewUser() {
        // A package named com.tencent.mobileqq is registered as installed, so the QQ tap goes on
        // to the QQ login.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val activity = launch()
        agree()
        qqIcon().performClick()
        // The QQ app answers through onActivityResult with its JSON.
        val response = """{"ret":0,"openid":"QQOPENID0001","access_token":"QQTOKEN","expires_in":7776000,"unionid":"QQUNION"}"""
        // The answer is handed straight to the activity's result callback. The openid in the JSON
        // then becomes the new user's qqOpenid on the server.
        shadowOf(activity).callOnActivityResult(11101, Activity.RESULT_OK, Intent().putExtra(b40.KEY_RESPONSE, response))
        waitUntil { UserUtil.getUser() != null }
        assertEquals("QQOPENID0001", server.api.store.users.single { it.uid.toString() == UserUtil.getUser()!!.uid }.qqOpenid)
        confirmRegisterDialog()
        activities.result(activity)
    }

    @Test
    fun aWeChatResultLogsInAsANewUserAndClosesTheLoginScreen() {
        val login = launch()
        // WeChat answers the SDK's SendAuth.Req (state "sk") by starting WXEntryActivity.
        val resp = SendAuth.Resp().apply { errCode = 0; code = "WXCODE0001"; state = "sk" }
        // The same sending path as WithdrawTest's bind answer, but with state sk, so the app
        // treats it as a login.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        // The send is only recorded, so the intent is taken back and started through the
        // Activities rule.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, intent.component!!.className)
        val entry = activities.start(WXEntryActivity::class.java, intent)
        waitUntil { UserUtil.getUser() != null }
        assertEquals("WXCODE0001", server.api.store.users.single { it.uid.toString() == UserUtil.getUser()!!.uid }.wxOpenid)
        confirmRegisterDialog()
        // Both screens must end with a result: the entry screen after handling the answer, and the
        // login screen because a WeChat login closes it.
        activities.result(entry)
        activities.result(login)
    }
}
