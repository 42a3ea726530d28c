/*
 * Shows one game category: reads the category id and title from the launching intent, hands the id
 * to a view model that survives configuration changes, starts its first load, and composes a nav
 * bar above the category list. The id must be set before loading() so the first request uses it.
 * Tapping a game launches it and records a play event.
 */
package com.zenleno.game.cate

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme

class GameCateActivity : BaseActivity() {
    @JvmField
    var title = ""
    /**
     * viewModels() scopes this instance to the activity, so it and its loaded pages outlive
     * rotation.
     */
    val viewModel: GameCateViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a "cateId" extra this falls back to 0.
        viewModel.cateId = intent.getIntExtra("cateId", 0)
        title = intent.getStringExtra("title").toString()
        // A kept view model past its first page (after a rotation) loads nothing more unasked.
        if (viewModel.dataState.value.page == 1) viewModel.loading()
        setContent {
            ShoukaiandroidappTheme() {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding()
                    ) {
                        NavBar(activity, title) {}
                        // Game taps start play by gid, then log the name; tag taps do nothing.
                        GameCateScreen(activity, { info ->
                            GameUtil.gamePlay(activity, info.gid)
                            StatManager.playGameEvent(info.name)
                        },{ tagInfo ->

                        }, viewModel)
                    }
                }
            }
        }

    }
}
