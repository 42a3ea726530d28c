package com.zenleno

import android.os.Looper
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.util.JsonUtil
import com.zenleno.common.bean.UserData
import com.zenleno.common.util.UserUtil
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import server.ApiServer

/**
 * Starts the stand-in API server for one test and points the app at it the way a user would:
 * the app's own test environment (EnvConfig.setEnv(1)) reached through the JVM's HTTP proxy.
 */
class TestServer : ExternalResource() {
    lateinit var api: ApiServer

    override fun before() {
        api = ApiServer()
        val port = api.start()
        System.setProperty("http.proxyHost", "localhost")
        System.setProperty("http.proxyPort", port.toString())
        EnvConfig.setEnv(1)
    }

    override fun after() {
        api.stop()
    }

    /** A registered user, stored in the app as a login stores it. */
    fun login(mobile: String = "13800000001", password: String = "secret1"): UserData {
        val user = JsonUtil.getObject(UserData::class.java, api.gson.toJson(api.userData(api.addUser(mobile, password))))
        UserUtil.setUser(user)
        return user
    }
}

/** Runs the main looper until [done] holds, while the app's background work goes on. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
