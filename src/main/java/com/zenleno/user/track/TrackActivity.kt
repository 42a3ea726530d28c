/*
 * Shows a paged track list inside the app theme: a full-height column holds a nav bar titled from
 * string resource s0 and TrackScreen, which reads TrackViewModel. The activity starts the first
 * page load, then wires two item callbacks: one hands the item's gid to GameUtil.gamePlay and logs
 * a StatManager play event under its name, the other passes the whole item to GameUtil.gameTag.
 */
package com.zenleno.user.track

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zenleno.R
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme

class TrackActivity : BaseActivity() {

    val viewModel  by viewModels<TrackViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, including when the activity is recreated after a configuration
        // change, while viewModels keeps the same TrackViewModel instance: past its first page it
        // loads nothing more until the list asks.
        if (viewModel.uiState.value.page == 1) viewModel.loading()

        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // navigationBarsPadding keeps the bottom of the list clear of the system
                    // navigation bar.
                    Column(
                        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The trailing lambda is empty, so the bar's action does nothing on this
                        // screen.
                        NavBar(
                            activity,
                            stringResource(R.string.s0)
                        ) {}
                        TrackScreen(activity,
                            {
                                // Play is launched before the stat event, so an exception from
                                // gamePlay skips the logging.
                                GameUtil.gamePlay(activity,it.gid)
                                StatManager.playGameEvent(it.name)
                            }, {
                                GameUtil.gameTag(activity,it)
                            }, viewModel)
                    }
                }
            }
        }
    }
}
