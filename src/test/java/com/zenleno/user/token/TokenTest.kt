/*
 * Tests TokenActivity, which another app starts with its id, name, icon and package, plus a sign
 * over them. A valid sign from a logged-in user who taps 同意 returns 1000, with the uid, token and
 * accessToken the server stored for that user and app. A bad or missing sign returns 2004. Backing
 * out of the login screen it opens, or tapping 取消, returns 2001. Results are read through the
 * Activities rule.
 */
package com.zenleno.user.token

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zenleno.Activities
import com.zenleno.TestServer
import com.zenleno.base.util.SignUtil
import com.zenleno.screenshot
import com.zenleno.user.login.LoginActivity
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TokenTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    @get:Rule(order = 2) val activities = Activities()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** What another app sends, signed as the code checks it. */
    private fun launch(sign: String? = null): TokenActivity {
        val extras = mapOf("appId" to "1001", "appName" to "Demo", "appIcon" to "", "appPackageName" to "com.example.demo")
        val intent = Intent(app, TokenActivity::class.java)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        // A given sign replaces the computed one; the same extras map goes both into the intent
        // and into getSign.
        intent.putExtra("sign", sign ?: SignUtil.getSign(extras, "YOUR_SIGN_KEY"))
        return activities.start(TokenActivity::class.java, intent)
    }

    private fun tap(text: String) {
        // The text may not be composed yet right after the activity starts, so the click waits for
        // it.
        compose.waitUntil(5000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText(text) and hasClickAction()).performClick()
    }

    @Test
    fun aWellSignedRequestGetsTheServersToken() {
        val user = server.login()
        val activity = launch()
        compose.waitUntil(5000) { compose.onAllNodesWithText("Demo 申请使用").fetchSemanticsNodes().isNotEmpty() }
        screenshot(activity, "token")
        tap("同意")
        assertEquals(1000, activities.result(activity))
        val data = shadowOf(activity).resultIntent
        // The server keeps tokens under "uid/appId", here "${uid}/1001", and the stored map must
        // equal the three extras of the result intent.
        assertEquals(server.api.store.sdkTokens["${user.uid}/1001"],
            mapOf("uid" to data.getStringExtra("uid"), "token" to data.getStringExtra("token"), "accessToken" to data.getStringExtra("accessToken")))
    }

    @Test
    fun aBadSignGets2004AndCancellingTheLoginOrTheRequestGets2001() {
        // A sign other than the one launch() computes gets 2004.
        assertEquals(2004, activities.result(launch(sign = "0".repeat(32))))
        // A request without its extras gets the same answer.
        assertEquals(2004, activities.result(activities.start(TokenActivity::class.java, Intent(app, TokenActivity::class.java))))
        // Nobody logged in: the login screen opens; backing out of it cancels.
        val activity = launch()
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login is opened with type 2; the default 0 makes a missing extra fail.
        assertEquals(2, login.getIntExtra("type", 0))
        // Starts the very intent TokenActivity sent and backs out of it.
        activities.start(LoginActivity::class.java, login).onBackPressed()
        assertEquals(2001, activities.result(activity))
        server.login()
        // Now logged in, so the request screen shows and 取消 cancels it.
        val cancelled = launch()
        tap("取消")
        assertEquals(2001, activities.result(cancelled))
    }
}
