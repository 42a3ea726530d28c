/*
 * Shows a game list screen. On first creation it asks the view model to load, then lays out a
 * navigation bar above GameCollectScreen, which reads the same view model. Picking an item
 * launches that game by its gid and then records a play event under its name.
 */
package com.zenleno.game.collect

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

class GameCollectActivity : BaseActivity() {

    /**
     * Delegated lazily, so the page check in onCreate creates it. Being activity-scoped, it
     * outlives configuration changes, which is why that check can skip reloading.
     */
    val viewModel: GameCollectViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "title" extra (route 18 passes none) becomes the text "null", never null.
        title = "${intent.getStringExtra("title")}"
        // The first load starts before setContent, so the screen collects state from a request
        // already under way. A kept view model past its first page (after a rotation) loads nothing.
        if (viewModel.dataState.value.page == 1) viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // navigationBarsPadding keeps the content above the system navigation bar.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The bar's title is a fixed string resource, not the title set from the
                        // intent extra.
                        NavBar(activity, stringResource(R.string.i0)) {}
                        GameCollectScreen(
                            activity,
                            {
                                // The game is launched first, and the stat event that follows uses
                                // the item's name rather than its gid.
                                GameUtil.gamePlay(activity, it.gid)
                                StatManager.playGameEvent(it.name)
                            },
                            {},
                            viewModel
                        )
                    }
                }
            }
        }
    }
}
