/*
 * Starts each activity listed in activities() once, with a user logged in against the test server,
 * and checks it gets through setup and a settling period. Each row is a class name relative to
 * com.zenleno plus a map of extras. starts() turns that map into an Intent, builds the activity
 * with Robolectric's controller, and lets background replies arrive through settle().
 */
package com.zenleno

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters
import org.robolectric.Robolectric

/** Every activity of the manifest starts, with the extras its callers pass, without a crash. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class LaunchTest(private val name: String, private val extras: Map<String, Any>) {
    @get:Rule
    val server = TestServer()

    companion object {
        // A game as JSON, shared by the portrait and landscape game activities, which get it as
        // the content String extra.
        private const val GAME = """{"gid":1001,"type":1,"path":"game","mark":"g1001","orientation":1}"""
        // Every value here is a String, so starts() puts them all through its String branch.
        private val APP = mapOf("appId" to "1001", "appName" to "Demo", "appIcon" to "", "appPackageName" to "com.example.demo", "sign" to "x")

        // The parameterized runner reads this as a static method, hence JvmStatic. Each pair
        // becomes a two-element Array matching the constructor (name, extras), and name is the
        // test's display name.
        @JvmStatic
        @Parameters(name = "{0}")
        fun activities(): List<Array<Any>> = listOf(
            "splash.SplashActivity" to mapOf(),
            "scheme.SchemeActivity" to mapOf("uri" to "sk://open?skip=5&skipId=0"),
            "main.MainActivity" to mapOf(),
            "h5.H5Activity" to mapOf("url" to "http://test-host.example/static/html/protocol_user.html", "style" to 0, "title" to "Protocol"),
            "search.SearchActivity" to mapOf(),
            "setting.SettingActivity" to mapOf(),
            "setting.env.EnvActivity" to mapOf(),
            "test.TestActivity" to mapOf(),
            "test.TestImgActivity" to mapOf(),
            "test.TestListActivity" to mapOf(),
            "game.PortraitGameActivity" to mapOf("content" to GAME),
            "game.LandscapeGameActivity" to mapOf("content" to GAME),
            "game.cate.GameCateActivity" to mapOf("cateId" to 1, "title" to "Cate"),
            "game.collect.GameCollectActivity" to mapOf("title" to "Collect"),
            "game.detail.GameDetailActivity" to mapOf("gid" to 1001),
            "game.img.GameImgActivity" to mapOf("data" to """{"current":1,"list":["http://test-host.example/img/a.png","http://test-host.example/img/b.png"]}"""),
            "game.list.GameListActivity" to mapOf("listId" to 1, "title" to "List"),
            "game.subject.GameSubjectActivity" to mapOf("subjectId" to 1, "title" to "Subject"),
            "game.tag.GameTagActivity" to mapOf("tagId" to 1, "title" to "Tag"),
            "game.type.GameTypeActivity" to mapOf("type" to 1, "title" to "Type"),
            "video.PortraitVideoActivity" to mapOf("url" to "http://test-host.example/video/1.mp4"),
            "video.LandscapeVideoActivity" to mapOf("url" to "http://test-host.example/video/1.mp4"),
            "user.login.LoginActivity" to mapOf(),
            "user.register.RegisterActivity" to mapOf(),
            "user.password.PasswordActivity" to mapOf(),
            "user.auth.AuthActivity" to mapOf("type" to 1),
            "user.auth.ok.AuthOkActivity" to mapOf("auth" to 1),
            "user.token.TokenActivity" to APP,
            "user.sign.SignActivity" to mapOf(),
            "user.daily.DailyActivity" to mapOf(),
            "user.newbie.NewbieActivity" to mapOf(),
            "user.invite.InviteActivity" to mapOf(),
            "user.invite.inex.InviteInexActivity" to mapOf(),
            "user.inex.InexActivity" to mapOf(),
            "user.withdraw.WithdrawActivity" to mapOf(),
            "user.withdraw.inex.WithdrawInexActivity" to mapOf(),
            "user.track.TrackActivity" to mapOf(),
            "user.msg.MsgActivity" to mapOf(),
            "user.msg.inex.MsgInexActivity" to mapOf("type" to 1, "title" to "Msg"),
            "pay.activity.AwakePayActivity" to mapOf(),
            "wxapi.WXEntryActivity" to mapOf(),
        ).map { arrayOf(it.first, it.second) }
    }

    @Test
    fun starts() {
        // Stores a registered user in the app before launch, so each screen starts with a user
        // present.
        server.login()
        // The class is looked up by name, so a row naming a class the app lacks fails here with
        // ClassNotFoundException.
        val intent = Intent(ApplicationProvider.getApplicationContext(), Class.forName("com.zenleno.$name"))
        for ((key, value) in extras) {
            // The key uri becomes the intent's data rather than an extra, as SchemeActivity's row
            // needs. Int values keep their type, and any other value must be a String or the cast
            // throws.
            when {
                key == "uri" -> intent.data = Uri.parse(value as String)
                value is Int -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value as String)
            }
        }
        // setup() runs create, start, post-create, resume and visible in order, so a crash in any
        // of those steps fails the test.
        val controller = Robolectric.buildActivity(Class.forName("com.zenleno.$name") as Class<android.app.Activity>, intent).setup()
        // Idles the main looper ten times with pauses, so server replies that arrive on background
        // threads are handled before the check.
        settle()
        // The activity is always non-null once built; what the test really checks is that nothing
        // above threw.
        assertNotNull(controller.get())
    }
}
