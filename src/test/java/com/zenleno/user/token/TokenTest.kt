package com.zenleno.user.token

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zenleno.TestServer
import com.zenleno.base.util.SignUtil
import com.zenleno.screenshot
import com.zenleno.user.login.LoginActivity
import com.zenleno.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TokenTest {
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val controllers = mutableListOf<ActivityController<*>>()

    /** A window left open would keep Compose busy for the next test: destroy them and let their recomposers end. */
    @After fun close() {
        controllers.reversed().forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get()

    /** Waits until the activity finishes and closes it as the system would: its result. */
    private fun result(activity: Activity): Int {
        waitUntil { activity.isFinishing }
        controllers.single { it.get() === activity }.also { controllers -= it }.pause().stop().destroy()
        return shadowOf(activity).resultCode
    }

    /** What another app sends, signed as the code checks it. */
    private fun launch(sign: String? = null): TokenActivity {
        val extras = mapOf("appId" to "1001", "appName" to "Demo", "appIcon" to "", "appPackageName" to "com.example.demo")
        val intent = Intent(app, TokenActivity::class.java)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        intent.putExtra("sign", sign ?: SignUtil.getSign(extras, "YOUR_SIGN_KEY"))
        return start(TokenActivity::class.java, intent)
    }

    private fun tap(text: String) {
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
        assertEquals(1000, result(activity))
        val data = shadowOf(activity).resultIntent
        assertEquals(server.api.store.sdkTokens["${user.uid}/1001"],
            mapOf("uid" to data.getStringExtra("uid"), "token" to data.getStringExtra("token"), "accessToken" to data.getStringExtra("accessToken")))
    }

    @Test
    fun aBadSignGets2004AndCancellingTheLoginOrTheRequestGets2001() {
        assertEquals(2004, result(launch(sign = "0".repeat(32))))
        // Nobody logged in: the login screen opens; backing out of it cancels.
        val activity = launch()
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(2, login.getIntExtra("type", 0))
        start(LoginActivity::class.java, login).onBackPressed()
        assertEquals(2001, result(activity))
        server.login()
        val cancelled = launch()
        tap("取消")
        assertEquals(2001, result(cancelled))
    }
}
