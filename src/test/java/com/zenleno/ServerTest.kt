/*
 * Exercises the app's network layer against the test server: the init request decoded into
 * InitBean, logout on a rejected token, and requests made while http.agent holds non-ASCII text.
 * Each test gets a fresh server from the TestServer rule, which points the JVM proxy and the app's
 * environment at it before the test body runs.
 */
package com.zenleno

import com.zenleno.base.util.JsonUtil
import com.zenleno.common.bean.InitBean
import com.zenleno.common.util.UserUtil
import com.zenleno.main.MainRepository
import com.zenleno.setting.SettingActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerTest {
    @get:Rule
    val server = TestServer()

    @Test
    fun initConfigIsFetchedThroughTheEncryptedProtocol() {
        // runBlocking waits on the test thread for the suspending request, and the raw content is
        // decoded with the app's own JsonUtil.
        val content = runBlocking { MainRepository().initRequest() }
        val bean = JsonUtil.getObject(InitBean::class.java, content)
        assertEquals(1000, bean.code)
        assertTrue(bean.data!!.indexTabData.list.isNotEmpty())
        assertTrue(bean.data!!.mineData.list.isNotEmpty())
    }

    @Test
    fun aBadTokenLogsTheUserOut() {
        val user = server.login()
        // A copy of the registered user with only its token replaced, so the server sees an
        // unknown token for an otherwise valid user.
        UserUtil.setUser(user.copy(token = "not-a-token"))
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The reply comes back asynchronously, so the logout is awaited with waitUntil rather than
        // checked at once.
        UserUtil.info(activity)
        waitUntil { !UserUtil.isLogin() }
        assertFalse(UserUtil.isLogin())
    }

    @Test
    fun aDeviceModelOutsideAsciiStillLetsRequestsThrough() {
        // Android's http.agent carries the device model as it is.
        val agent = System.getProperty("http.agent")
        // The device model in this agent string contains non-ASCII characters, and the request
        // must still come back with code 1000.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 13; 红米Note 12 Build/TKQ1)")
        try {
            val content = runBlocking { MainRepository().initRequest() }
            assertEquals(1000, JsonUtil.getObject(InitBean::class.java, content).code)
        } finally {
            // The property is cleared when it was unset, because System.setProperty rejects a null
            // value.
            if (agent == null) System.clearProperty("http.agent") else System.setProperty("http.agent", agent)
        }
    }
}
