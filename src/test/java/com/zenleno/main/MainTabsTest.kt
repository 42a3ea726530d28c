/*
 * Drives MainScreen's four tabs under Robolectric against TestServer and checks what each tab
 * shows, what it loads and which activity each tap starts. TabsHostActivity builds the screen from
 * the tab index in its intent, using its own three view models, and host() first runs
 * MainViewModel.init so the cached tab config exists before the activity is built. The Compose
 * clock is switched to manual, so the helpers step frames by hand: until() steps one before every
 * check, and frames() steps a batch with a settle after each. Activity starts are taken one at a
 * time from Robolectric's queue with opened(), so a test reads them in the order the taps made
 * them.
 */
package com.zenleno.main

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.sp
import androidx.test.core.app.ApplicationProvider
import cn.jzvd.Jzvd
import com.zenleno.R
import com.zenleno.TestServer
import com.zenleno.frame
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.game.detail.GameDetailActivity
import com.zenleno.game.tag.GameTagActivity
import com.zenleno.game.type.GameTypeActivity
import com.zenleno.h5.H5Activity
import com.zenleno.main.find.FindViewModel
import com.zenleno.main.index.IndexModel
import com.zenleno.main.rank.RankViewModel
import com.zenleno.screenshot
import com.zenleno.search.SearchActivity
import com.zenleno.settle
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.user.auth.AuthActivity
import com.zenleno.user.inex.InexActivity
import com.zenleno.user.invite.InviteActivity
import com.zenleno.user.invite.inex.InviteInexActivity
import com.zenleno.user.login.LoginActivity
import com.zenleno.user.sign.SignActivity
import com.zenleno.user.withdraw.WithdrawActivity
import com.zenleno.video.VideoPlayView
import com.zenleno.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * MainActivity's tab screens (MainScreen, with MainActivity's view models and loads) in a host the
 * test controls: MainActivity itself stops behind its app-signature dialog, which stays in force.
 */
class TabsHostActivity : BaseActivity() {
    /**
     * Created lazily by viewModels() and kept for the activity's lifetime; the tests read their
     * state flows directly to check list contents and paging.
     */
    val indexViewModel: IndexModel by viewModels()
    val findViewModel: FindViewModel by viewModels()
    val rankViewModel: RankViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts before setContent, so the first composition may see the first page or
        // still an empty list; the tests wait on text rather than assume either.
        indexViewModel.loadFirst()
        setContent {
            ShoukaiandroidappTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    // The tab index comes from the intent and defaults to 0; it seeds both the
                    // selected-tab state and the pager's initial page, so the two agree from the
                    // first frame.
                    val tab = intent.getIntExtra("tab", 0)
                    // Four titles, so the pager below has four pages and tab indexes 0 to 3 are
                    // valid.
                    val titles = listOf(stringResource(R.string.W0), stringResource(R.string.V0), stringResource(R.string.Y0), stringResource(R.string.X0))
                    // remember keeps the selected-tab state across recompositions; the last
                    // callback asks the index model for its next page.
                    MainScreen(this, remember { mutableStateOf(tab) }, rememberPagerState(initialPage = tab) { titles.size }, titles, 0,
                        indexViewModel, findViewModel, rankViewModel, {}, { indexViewModel.loadMore() })
                }
            }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainTabsTest {
    /**
     * Order 0 makes the server the outer rule: it is up before the Compose rule starts and is torn
     * down after it ends.
     */
    @get:Rule(order = 0) val server = TestServer()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * The key under which tests look up the logged-in user on the server to change its tracks,
     * auth or balance.
     */
    private val mobile = "13800000001"
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The tabs on a start after the first: the init config (MainViewModel.init) is cached. */
    private fun host(tab: Int): TabsHostActivity {
        // The banner carousel loops on Compose's clock for ever: frames are stepped by hand.
        compose.mainClock.autoAdvance = false
        MainViewModel().init()
        // init writes the tab config to the indexTab preference asynchronously; building the
        // activity before it lands would show only the default tab, which is the first-start case
        // another test covers.
        waitUntil { ShareDataUtil.getStrValue("indexTab").isNotEmpty() }
        // setup() takes the activity through create, start and resume, so the screen has composed
        // once when host() returns.
        return Robolectric.buildActivity(TabsHostActivity::class.java, Intent().putExtra("tab", tab)).setup().get()
    }

    private fun frame() = compose.frame()

    /**
     * With autoAdvance off nothing recomposes on its own, so a frame is stepped before each
     * evaluation of the condition.
     */
    private fun until(done: () -> Boolean) = waitUntil { frame(); done() }

    /**
     * Twenty frames by default, each followed by settle(1), so animations and scrolls can finish.
     */
    private fun frames(n: Int = 20) = repeat(n) { frame(); settle(1) }

    /**
     * True when at least one node holds the text; false, not a failure, when none does.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) {
        // The first match is clicked because the same title can appear in more than one row.
        compose.onAllNodesWithText(text).onFirst().performClick()
        frames(5)
    }

    /** The activity the last tap started, checked to be [type]. */
    private fun opened(type: Class<*>): Intent = shadowOf(app).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }

    /**
     * The first vertically scrolling list that supports scroll-to-index; requiring a vertical axis
     * range leaves out horizontal rows such as the banner.
     */
    private fun feed() = compose.onAllNodes(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).onFirst()

    /**
     * Depth-first search of the view tree: returns v itself when it has the type, otherwise the
     * first match among its children in order, or null when there is none.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? =
        if (type.isInstance(v)) type.cast(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    @Test
    fun homeShowsTheServersFeedAndAppendsPage2() {
        server.login()
        // A track for game 1017 is what brings in the recently played row; the next test adds it
        // only after a login.
        server.api.user(mobile)!!.track[1017] = 1
        val activity = host(0)
        // quick list, the recently played row (logged in), challenge row
        until { listOf("Ocean Quest", "Tasks", "Catch 100 stars").all { shown(it) } }
        frames()
        screenshot(activity, "home")
        // Page 2 is appended once, in the server's order, and the next page asked for is 3
        until { activity.indexViewModel.listState.value.list.size >= 8 }
        feed().performScrollToIndex(11)
        frames()
        assertTrue(shown("Kart Sprint"))
        val index = activity.indexViewModel.listState.value
        assertEquals(listOf("Hot now", "New arrivals", "Editor's pick", "Puzzle corner", "Watch and play", "Quick plays", "Featured", "Spotlight"),
            index.list.map { it.item.title })
        // Page 1 and page 2 are loaded, so the next page to request is 3.
        assertEquals(3, index.page)
        screenshot(activity, "home-page2")
        // The top tabs from the init config: a game list (/api/game/list) and an H5 page
        tap("Picks")
        until { shown("Card and board") }
        screenshot(activity, "home-picks")
        tap("Events")
        // Events is an H5 tab, so success is a WebView appearing in the view tree and loading the
        // configured page.
        until { find(activity.window.decorView, WebView::class.java) != null }
        assertEquals("http://test-host.example/h5/events.html", shadowOf(find(activity.window.decorView, WebView::class.java)).lastLoadedUrl)
    }

    @Test
    fun homeShowsTheRecentlyPlayedRowAfterALogin() {
        val activity = host(0)
        until { shown("Catch 100 stars") }
        assertFalse(shown("Ocean Quest"))
        // A login in this session: the tracks are fetched as MainActivity does on the login event
        server.login()
        server.api.user(mobile)!!.track[1017] = 1
        // Calling track() directly stands in for MainActivity's login-event handler, which this
        // host does not have.
        activity.indexViewModel.track()
        until { shown("Ocean Quest") }
    }

    @Test
    fun homeTabsArrivingAfterTheFirstScreenOpenTheirPages() {
        // A first start: no tabs cached yet, the home feed shows under the default tab
        compose.mainClock.autoAdvance = false
        // Built without host(): nothing is cached under indexTab yet, so the screen starts with
        // the default tab only.
        val activity = Robolectric.buildActivity(TabsHostActivity::class.java, Intent().putExtra("tab", 0)).setup().get()
        until { shown("New arrivals") }
        // The config arrives only after the first screen is up, as on a first start.
        MainViewModel().init()
        waitUntil { ShareDataUtil.getStrValue("indexTab").isNotEmpty() }
        // The feed scrolls: the screen recomposes with the server's tabs
        feed().performTouchInput { swipeUp(startY = centerY, endY = centerY - 50) }
        until { shown("Events") }
        tap("Events")
        until { find(activity.window.decorView, WebView::class.java) != null }
        assertEquals("http://test-host.example/h5/events.html", shadowOf(find(activity.window.decorView, WebView::class.java)).lastLoadedUrl)
    }

    /** The font size a tab title is drawn with: 17 sp for the selected tab, 15 sp for the others. */
    private fun fontSize(text: String): Float {
        val layout = mutableListOf<TextLayoutResult>()
        compose.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layout) }
        // single() requires exactly one layout result; the value is in sp units and is compared
        // with 17.sp and 15.sp.
        return layout.single().layoutInput.style.fontSize.value
    }

    @Test
    fun homeStaysTheSelectedTabWhileADragShowsTheNextPage() {
        host(0)
        until { shown("Star Catcher") }
        assertEquals(17.sp.value, fontSize("Home"))
        // A short drag on a game row shows the edge of the next tab's page: Home is still the page shown
        val row = compose.onAllNodesWithText("Star Catcher").onFirst()
        // Six moves of 20 px make 120 px, which is 60 dp at xhdpi, a sixth of the 360 dp page
        // width.
        row.performTouchInput { down(center); repeat(6) { moveBy(Offset(-20f, 0f)) } }
        frames(5)
        assertEquals(17.sp.value, fontSize("Home"))
        assertEquals(15.sp.value, fontSize("Picks"))
        // Let go: the pager goes back to Home
        row.performTouchInput { up() }
        frames(40)
        // After release the sizes are unchanged, so the partial drag never switched the selection.
        assertEquals(17.sp.value, fontSize("Home"))
        assertEquals(15.sp.value, fontSize("Picks"))
    }

    @Test
    fun homeTapsGoWhereTheCodeSendsThem() {
        server.login()
        server.api.user(mobile)!!.auth = 1
        host(0)
        until { shown("New arrivals") }
        tap("Casual")
        assertEquals(3, opened(GameTagActivity::class.java).getIntExtra("tagId", 0))
        tap("Star Catcher")
        assertEquals(1001, opened(GameDetailActivity::class.java).getIntExtra("gid", 0))
        // The challenge page gets the user's params once
        tap("Catch 100 stars")
        val url = opened(H5Activity::class.java).getStringExtra("url")!!
        // Splitting on uid= gives 2 parts only when uid appears exactly once; a second copy of the
        // user params would give 3.
        assertTrue(url, url.startsWith("http://test-host.example/api/game_challenge/detail?gcid=1") && url.split("uid=").size == 2)
        tap("Invite")
        opened(InviteActivity::class.java)
        feed().performScrollToIndex(4)
        frames(5)
        tap("New arrivals")
        assertEquals(1, opened(GameTypeActivity::class.java).getIntExtra("type", 0))
        tap(app.getString(R.string.I0))
        opened(SearchActivity::class.java)
        tap(app.getString(R.string.Z))
        opened(SignActivity::class.java)
        // Star Catcher's play button starts the play request
        feed().performScrollToIndex(3)
        // Success is the server recording a track for 1001, which shows the play request reached
        // it.
        tap("开始玩")
        waitUntil { 1001 in server.api.user(mobile)!!.track }
    }

    @Test
    fun findShowsItsSectionsAndPlaysTheFirstVideoOnWifi() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Marks the active network as connected Wi-Fi, the condition under which the first video
        // plays.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val activity = host(1)
        until { shown("Block Drop") }
        assertTrue(shown("Mini programs"))
        // Scrolling stops: the first style-4 section in view plays its video
        feed().performTouchInput { swipeUp(startY = centerY, endY = centerY - 50) }
        // CURRENT_JZVD is static, so it is non-null only once some player has started.
        until { Jzvd.CURRENT_JZVD != null }
        try {
            assertTrue(Jzvd.CURRENT_JZVD is VideoPlayView)
            assertEquals("http://test-host.example/video/1002.mp4", Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)
            screenshot(activity, "find")
        } finally {
            // Released in finally so the static player does not carry over into later tests, even
            // when an assertion fails.
            Jzvd.releaseAllVideos()
        }
    }

    @Test
    fun rankShowsTheServersOrderAndOpensDetail() {
        // The open count of 3 for game 1012 is expected to lift it to first place, ahead of 1001
        // and 1004.
        server.api.store.opens[1012] = 3
        val activity = host(2)
        until { shown("Kart Sprint") }
        assertEquals(listOf(1012, 1001, 1004), activity.rankViewModel.rankState.value.list.take(3).map { it.gid })
        screenshot(activity, "rank")
        tap("Kart Sprint")
        assertEquals(1012, opened(GameDetailActivity::class.java).getIntExtra("gid", 0))
    }

    @Test
    fun mineShowsTheUserAsTheServerHasItNow() {
        server.login()
        // k and kTotal are shown divided by 100: 12345 becomes 123.45 and 20000 becomes 200.00.
        server.api.user(mobile)!!.apply { k = 12345; kTotal = 20000; auth = 0 }
        val activity = host(3)
        // /api/user/info when the tab shows
        until { shown("123.45") }
        listOf("累计收入：200.00", "User0001", app.getString(R.string.Z0), "Sign in", "Invite rewards", "Collected", "Settings").forEach { assertTrue(it, shown(it)) }
        screenshot(activity, "mine")
        tap("立即提现")
        opened(WithdrawActivity::class.java)
        tap("收支明细")
        opened(InexActivity::class.java)
        tap(app.getString(R.string.Z0))
        assertEquals(1, opened(AuthActivity::class.java).getIntExtra("type", 0))
        tap("Invite rewards")
        opened(InviteInexActivity::class.java)
    }

    @Test
    fun mineLoggedOutOffersLogin() {
        val activity = host(0)
        // Starting on tab 0 and tapping the fourth title also checks switching tabs, with no user
        // logged in.
        tap(app.getString(R.string.X0))
        until { shown("点击登录") }
        screenshot(activity, "mine-logged-out")
        tap("点击登录")
        opened(LoginActivity::class.java)
    }
}
