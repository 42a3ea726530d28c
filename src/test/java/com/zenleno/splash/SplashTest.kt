/*
 * Follows the app's entry path under Robolectric: the privacy agreement on SplashActivity, a deep
 * link through SchemeActivity, SplashActivity and MainActivity to its target, and a link with
 * empty numeric parameters. Each step's started intent is taken from the shadow application and
 * replayed into the next activity, so the chain is checked one start at a time.
 */
package com.zenleno.splash

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.TimeUtil
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.util.ComplianceUtil
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.main.MainActivity
import com.zenleno.scheme.SchemeActivity
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SplashTest {
    /** Runs what a test leaves queued on the main thread before Robolectric clears the queue: a Compose dispatch lost there stalls every later Compose test. */
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun agreeingUntickedIsRefusedAndDecliningLeaves() {
        // Zeroed, and with no stored agreement the splash shows its agreement prompt.
        ComplianceUtil.agreeTimestamp = 0
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val agree = app.getString(R.string.e)
        compose.waitUntil(5000) { compose.onAllNodesWithText(agree).fetchSemanticsNodes().isNotEmpty() }

        // Agreeing before the box is ticked only shows a toast; the splash must stay open.
        compose.onNodeWithText(agree).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.p1), ShadowToast.getTextOfLatestToast())
        assertFalse(splash.isFinishing)

        compose.onNodeWithText(app.getString(R.string.f)).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(ComplianceUtil.isAgree())
        // Declining finishes the splash without starting any other activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun deepLinkGoesThroughSplashAndMainToItsRoute() {
        // Agreed on an earlier launch: the splash goes straight on
        ShareDataUtil.setIntValue("zenleno_privacy", TimeUtil.timestamp)
        ComplianceUtil.agreeTimestamp = 0
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sk://open?skip=3&skipId=1001"))
        // The manifest must route this link to SchemeActivity; a null from resolveActivity fails
        // the test here.
        assertEquals(SchemeActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        // SchemeActivity finishes during setup after passing the link on to the splash.
        assertTrue(Robolectric.buildActivity(SchemeActivity::class.java, link).setup().get().isFinishing)
        val toSplash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash.component!!.className)

        // With an agreement on record the splash finishes at once and starts Main.
        assertTrue(Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup().get().isFinishing)
        val toMain = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
        // peek leaves the intent in the queue for the next line to take; Main starts its route
        // asynchronously.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val route = shadowOf(app).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, route.component!!.className)
        // skipId 1001 from the link becomes the gid extra.
        assertEquals(1001, route.getIntExtra("gid", 0))
        // Destroyed so MainActivity's work does not outlive the test.
        main.pause().stop().destroy()
    }

    @Test
    fun aDeepLinkWithEmptyNumbersStillOpensTheSplash() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sk://open?skip=&skipId=&url=http://test-host.example/h5/events.html"))
        assertTrue(Robolectric.buildActivity(SchemeActivity::class.java, link).setup().get().isFinishing)
        val toSplash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash.component!!.className)
        // The link's parameters travel as a JSON ItemInfo under scheme; empty skip and skipId read
        // back as 0, while url is kept.
        val item = JsonUtil.getObject(ItemInfo::class.java, toSplash.getStringExtra("scheme"))
        assertEquals(listOf(0, 0, "http://test-host.example/h5/events.html"), listOf(item.skip, item.skipId, item.url))
    }
}
