package com.zenleno.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.SignatureUtil
import com.zenleno.base.util.TimeUtil
import com.zenleno.common.Cache
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.InitData
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.util.MsgUtil
import com.zenleno.common.util.SchemeUtil
import com.zenleno.common.util.SkipUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.common.util.VersionUtil
import com.zenleno.framework.download.DownloadManager
import com.zenleno.main.find.FindViewModel
import com.zenleno.main.index.IndexModel
import com.zenleno.main.rank.RankViewModel
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import cn.jzvd.Jzvd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {
    val viewModel: MainViewModel by viewModels()

    val indexViewModel: IndexModel by viewModels()
    val findViewModel: FindViewModel by viewModels()
    val rankViewModel: RankViewModel by viewModels()

    override fun isStatusBarFontBlack(): Boolean {
        return false
    }

    @SuppressLint("StateFlowValueCalledInComposition")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Deep-link or scheme data from the launch intent is handled before any UI is composed.
        SchemeUtil.dealIntent(getActivity(), intent)

        // A failing version check must not stop the activity from starting.
        try {
            VersionUtil.checkVersion(getActivity())
        } catch (ec: Exception) {
        }

        // Launch counter, capped at 4. It is bumped before the init collector reads it, so the
        // first launch stores 1 and the second stores 2, and both count as early starts there.
        // From the third launch on, the value is 3 or 4.
        val start = ShareDataUtil.getIntValue("start")
        if (start < 4) {
            ShareDataUtil.setIntValue("start", start + 1)
        }

        // Signature mismatch: show a blocking dialog whose only button closes the activity
        if (!SignatureUtil.checkSHA1()) {
            val builder = AlertDialog.Builder(getActivity(), R.style.a)
            builder.setView(R.layout.l).setCancelable(false)
                .setNegativeButton(getString(R.string.f), { _, _ -> finish() })
                .show()
        }

        viewModel.init()

        LogUtil.i("", ("track main"))
        indexViewModel.loadFirst()

        setContent {
            ShoukaiandroidappTheme {
                Surface(modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()) {

                    val tabState = remember { mutableStateOf(0) }
                    val titles = listOf(stringResource(id = R.string.W0), stringResource(id = R.string.V0), stringResource(id = R.string.Y0), stringResource(id = R.string.X0))
                    // The pager's page count follows the titles list, currently 4 pages.
                    val pagerState = rememberPagerState(pageCount = { titles.size })
                    val msgCount = remember { mutableIntStateOf(0) }

                    // Registered once, not on each recomposition of this content, so each event
                    // is handled once.
                    LaunchedEffect("2") {
                        LiveEventBus.get(Event.EVENT_MSG_KEY, String::class.java).observe(getActivity(), { value ->
                            LogUtil.i(TAG, ("EVENT_MSG_KEY $value"))
                            if (Event.EVENT_MSG_VALUE == value) {
                                // 更新UI
                                val msg_unread = ShareDataUtil.getStrValue(Cache.CACHE_MSG_UNREAD)
                                msgCount.intValue = MsgUtil.getMsgCount(msg_unread)
                            }
                        })

                        LiveEventBus.get(Event.EVENT_MAIN_KEY, String::class.java)
                            .observe(getActivity(), { value ->
                                LogUtil.i(TAG, ("EVENT_MAIN_KEY $value"))
                                if (Event.EVENT_MAIN_VALUE == value) {
                                    // Reads the tab extra from the activity's intent, default 0, and
                                    // moves both the tab state and the pager to it.
                                    val tab = getIntent().getIntExtra("tab", 0)
                                    tabState.value = tab
                                    getActivity().lifecycleScope.launch {
                                        pagerState.scrollToPage(tab)
                                    }

                                }
                            })

                        LiveEventBus.get(
                            Event.EVENT_GAME_KEY,
                            String::class.java).observe(
                            getActivity(), { value ->
                                LogUtil.i("", "track LiveEventBus $value")
                                if (Event.EVENT_GAME_VALUE_TRACK == value) {
                                    indexViewModel.track()
                                }
                            })
                        LiveEventBus
                            .get(Event.EVENT_LOGIN_KEY, String::class.java).observe(this@MainActivity) { value ->
                                LogUtil.i("", ("track  EVENT_LOGIN_KEY $value"))
                                if (Event.EVENT_LOGIN_VALUE == value) {
                                    indexViewModel.track()
                                }

                            }
                    }
                    MainScreen(
                        this@MainActivity,
                        tabState, pagerState, titles, msgCount.intValue,
                        indexViewModel, findViewModel, rankViewModel,
                        { tab: Int ->
                            LogUtil.i("", ("EVENT_MSG_KEY main tab "))
                            UserUtil.msgUnread(getActivity())
                            // The status bar uses light text on the first tab and dark text on
                            // every other tab.
                            setStatusBarFontBlack(tab != 0)
                            Jzvd.goOnPlayOnPause()
                        },
                        onLoadListener = {
                            LogUtil.i("", ("index onLoadListner"))
                            indexViewModel.loadMore()
                        },
                    )

                    val showIndexDialog = remember { mutableIntStateOf(0) }
                    // Starts non-null, but the dialog stays hidden until the flag is set to 1.
                    val indexDialogInfo = remember { mutableStateOf<ItemInfo?>(ItemInfo()) }

                    // 启动 Flow 收集器
                    LaunchedEffect("1") {
                        getActivity().lifecycleScope.launch(Dispatchers.Main) {
                            // collectLatest cancels handling of an earlier InitData when a newer
                            // one arrives, so only the latest value drives the dialog choice.
                            viewModel.initState.filterNotNull().collectLatest { value: InitData ->
                                val version = PhoneUtil.getAppVersionCode()
                                val sp_version = ShareDataUtil.getIntValue("version")

                                // Newbie dialog for fresh installs / early starts; otherwise the index dialog, at most 3 times a day
                                if (sp_version == 0 || ShareDataUtil.getIntValue("start") <= 2) {
                                    if (value.newbieIndexDialogData != null) {
                                        indexDialogInfo.value = value.newbieIndexDialogData
                                        showIndexDialog.intValue = 1
                                    }
                                    ShareDataUtil.setIntValue(
                                        "version",
                                        version
                                    )
                                } else {
                                    // If the stored version is lower than the running one, the app
                                    // was upgraded. That launch shows no dialog and only saves the
                                    // new version code, so the index dialog can appear again from
                                    // the next launch.
                                    if (sp_version >= version) {
                                        if (value.indexDialogData != null) {
                                            val time =
                                                ShareDataUtil.getStrValue("dialog_index_time")
                                            // Same calendar day as the last recorded showing: show
                                            // only while fewer than 3 showings are recorded.
                                            // Example: counts 1 and 2 allow a showing and become 2
                                            // and 3; a count of 3 blocks until the day changes.
                                            if (TimeUtil.getMD() == time) {
                                                val number =
                                                    ShareDataUtil.getIntValue("dialog_index_show")
                                                if (number < 3) {
                                                    indexDialogInfo.value = value.indexDialogData
                                                    showIndexDialog.intValue = 1
                                                    ShareDataUtil.setIntValue(
                                                        "dialog_index_show",
                                                        number + 1
                                                    )
                                                }

                                            } else {
                                                // First showing on a new day: store today's date and
                                                // restart the daily count at 1.
                                                indexDialogInfo.value = value.indexDialogData
                                                showIndexDialog.intValue = 1
                                                ShareDataUtil.setStrValue(
                                                    "dialog_index_time",
                                                    TimeUtil.getMD()
                                                )
                                                ShareDataUtil.setIntValue(
                                                    "dialog_index_show",
                                                    1
                                                )
                                            }

                                        }

                                    } else {
                                        ShareDataUtil.setIntValue(
                                            "version",
                                            version
                                        )

                                    }

                                }

                            }
                        }

                    }

                    val item = indexDialogInfo.value
                    // The dialog shows only when the flag is 1 and there is data. A null value
                    // keeps it hidden even if the flag is set.
                    if (showIndexDialog.intValue == 1 && item != null) {
                        // Keyed on the state holder, so the same dismiss lambda is reused across
                        // recompositions.
                        val dismissFun = remember(showIndexDialog) {
                            {
                                showIndexDialog.intValue = 0
                            }
                        }
                        // A click first navigates to the item's target, then hides the dialog.
                        IndexDialog(item, {
                            SkipUtil.skip(getActivity(), it)
                            showIndexDialog.intValue = 0
                        }, dismissFun)
                    }
                }
            }
        }
    }



    override fun onDestroy() {
        // Cleanup failures are swallowed so super.onDestroy() always runs.
        try {
            StatManager.onKillProcess(applicationContext)
            Jzvd.releaseAllVideos()
            DownloadManager.exit(applicationContext)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        SchemeUtil.dealIntent(getActivity(), intent!!)
        val tab: Int = intent.getIntExtra("tab", 0)
        LogUtil.i("", "tab:" + tab)
        // The observer registered inside the composition reacts to this event and switches to the
        // requested tab.
        LiveEventBus.get<String>(Event.EVENT_MAIN_KEY).post(Event.EVENT_MAIN_VALUE)
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }


    override fun onResume() {
        super.onResume()
        LogUtil.i("", ("EVENT_MSG_KEY unread resume try"))
        // The unread-message count is refreshed on every resume, as well as on each tab change.
        UserUtil.msgUnread(getActivity())
    }
}
