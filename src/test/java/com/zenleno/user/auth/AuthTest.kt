/*
 * Tests the real-name check screen in two ways: from inside the app (type 1) and as a service
 * another app calls (type 2). It uses TestServer and the Activities rule to start screens and read
 * their result codes. submit waits for the form, types into its two text fields in order and taps
 * the submit button. appRequest builds an external request signed the same way the activity
 * verifies it. Each outcome is checked by its raw result code: 1000 for a finished check, and
 * 2004, 2002 and 2001 for a bad sign, another account and backing out.
 */
package com.zenleno.user.auth

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.zenleno.Activities
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.base.util.SignUtil
import com.zenleno.screenshot
import com.zenleno.settle
import com.zenleno.user.auth.ok.AuthOkActivity
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AuthTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    /**
     * Order 2 places the Activities rule inside the server and Compose rules.
     */
    @get:Rule(order = 2) val activities = Activities()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun launch(intent: Intent) = activities.start(AuthActivity::class.java, intent)

    /** Name and ID number typed in, then the submit button. */
    private fun submit(name: String, idcard: String) {
        // Fields are picked by index, the name first and the ID number second, so reordering the
        // form would put the values in the wrong fields.
        compose.waitUntil(5000) { shown(app.getString(R.string.b1)) }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(name)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(idcard)
        compose.onNode(hasText(app.getString(R.string.b1)) and hasClickAction()).performClick()
    }

    /** What another app sends, signed as the code checks it. */
    private fun appRequest(uid: String, token: String, sign: String? = null): Intent {
        // type is signed as a string but sent as an Int extra, so it is left out of the string
        // extras and put on the intent separately.
        val extras = mapOf("type" to "2", "uid" to uid, "token" to token, "appId" to "1001", "appName" to "Demo", "appPackageName" to "com.example.demo")
        val intent = Intent(app, AuthActivity::class.java).putExtra("type", 2)
        extras.filterKeys { it != "type" }.forEach { (k, v) -> intent.putExtra(k, v) }
        // A sign passed in replaces the computed one, which is how a test sends a wrong signature.
        return intent.putExtra("sign", sign ?: SignUtil.getSign(extras, "SIGN_SECRET_PLACEHOLDER"))
    }

    @Test
    fun theRealNameCheckIsRecordedAndAuthOkShowsIt() {
        server.login()
        val activity = launch(Intent(app, AuthActivity::class.java).putExtra("type", 1))
        submit("张三", "110101199001011234")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Real-name check done" }
        val user = server.api.user("13800000001")!!
        assertEquals(1, user.auth)
        assertEquals("张三" to "110101199001011234", user.fullName to user.idcard)
        activities.result(activity)

        // Extra auth 1 opens the done view, which must then show the name and ID number just
        // stored on the server.
        val ok = activities.start(AuthOkActivity::class.java, Intent(app, AuthOkActivity::class.java).putExtra("auth", 1))
        compose.waitUntil(5000) { shown("张三") && shown("110101199001011234") }
        screenshot(ok, "auth-ok")
    }

    @Test
    fun anotherAppGetsTheResultOfTheCheck() {
        val user = server.login()
        val activity = launch(appRequest(user.uid, user.token))
        submit("李四", "110101200001011234")
        // A finished external check returns 1000, and its result intent carries auth 1 back to the
        // caller.
        assertEquals(1000, activities.result(activity))
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("auth", 0))
    }

    @Test
    fun aBadSignAnotherAccountBackAndABadIdEachGetTheirAnswer() {
        val user = server.login()
        // A made-up sign of 32 zeros does not match the computed one, so the request is refused
        // with 2004.
        assertEquals(2004, activities.result(launch(appRequest(user.uid, user.token, sign = "0".repeat(32)))))
        // A uid that is not the logged-in user's is refused with 2002, even though the token is
        // right.
        assertEquals(2002, activities.result(launch(appRequest("99999", user.token))))
        val back = launch(appRequest(user.uid, user.token))
        // Backing out without submitting returns 2001 to the caller.
        back.onBackPressed()
        assertEquals(2001, activities.result(back))
        // In the app's own check, the server's message for a bad ID number.
        launch(Intent(app, AuthActivity::class.java).putExtra("type", 1))
        // This ID number's month digits read 13, so the server rejects it and the user's auth
        // stays 0.
        submit("张三", "110101199013011234")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Please enter a valid ID number" }
        assertEquals(0, server.api.user("13800000001")!!.auth)
    }

    @Test
    fun aRequestWithoutItsTokenGetsTheBadSignAnswer() {
        val user = server.login()
        // The sign was computed with the token included. Removing the token afterwards makes the
        // received fields differ from the signed ones, so the request gets 2004 and the i1
        // message.
        val activity = launch(appRequest(user.uid, user.token).apply { removeExtra("token") })
        assertEquals(2004, activities.result(activity))
        assertEquals(app.getString(R.string.i1), shadowOf(activity).resultIntent.getStringExtra("msg"))
    }

    @Test
    fun theCheckedNameIsAskedForOnce() {
        server.login()
        // The user is marked as checked directly in the store, so only AuthOk's own data request
        // is counted.
        synchronized(server.api.store) { server.api.user("13800000001")!!.apply { auth = 1; fullName = "张三"; idcard = "110101199001011234" } }
        ShadowLog.clear()
        activities.start(AuthOkActivity::class.java, Intent(app, AuthOkActivity::class.java).putExtra("auth", 1))
        compose.waitUntil(5000) { shown("张三") }
        settle()
        // The view model logs each data answer. After settling, exactly one such line means the
        // name was fetched once and not again.
        assertEquals(1, ShadowLog.getLogsForTag("zenleno-AuthOkViewModel").count { it.msg.startsWith("authok data content") })
    }
}
