/*
 * Shows a tag's game list with Compose. onCreate reads the tag id and title from the launching
 * intent and gives the id to the view model. It asks for the first page, then builds a themed,
 * full-screen column with a navigation bar over the list screen.
 */
package com.zenleno.game.tag

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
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
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme

// Empty action content for the navigation bar
internal val emptyNavBarActions: @Composable RowScope.() -> Unit = {}

class GameTagActivity : BaseActivity() {

    val viewModel by viewModels<GameTagViewModel>()
    @JvmField
    var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This comes before loading() below, so the first request already has the id; a missing
        // extra gives 0.
        viewModel.tagId = intent.getIntExtra("tagId", 0)
        title = intent.getStringExtra("title").toString()
        // This runs on every onCreate, including after rotation, while the ViewModel from
        // viewModels() is kept: past its first page it loads nothing more unasked.
        if (viewModel.dataState.value.page == 1) viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding(), // ✅ 关键：系统会自动加底部 padding
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity, title) {}
                        // The first callback starts the tapped game by its gid and records a play
                        // event under its name. The second hands the tapped item to
                        // GameUtil.gameTag.
                        GameTagScreen(activity, { info -> GameUtil.gamePlay(activity, info.gid); StatManager.playGameEvent(info.name) }, { info ->GameUtil.gameTag(activity, info) }, viewModel)
                    }
                }
            }
        }
    }
}
