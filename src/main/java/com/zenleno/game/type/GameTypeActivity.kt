/*
 * Hosts a Compose screen for one game type, both read from the launching intent, under a nav bar.
 * onCreate hands the type to the view model before any loading, so the first request already uses
 * it. The screen's two callbacks either open a game by its gid and log a play event under its
 * name, or open a tag.
 */
package com.zenleno.game.type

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

class GameTypeActivity : BaseActivity() {

    @JvmField
    var title = ""
    val viewModel: GameTypeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "type" extra falls back to 0.
        viewModel.setType(intent.getIntExtra("type", 0))
        // A missing "title" extra becomes the text "null", because toString on a null value yields
        // that string.
        title = intent.getStringExtra("title").toString()
        // Runs on every onCreate; after a configuration change the surviving view model, past its
        // first page, loads nothing more unasked.
        if (viewModel.dataState.value.page == 1) viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                ) {
                    // 根容器
                    Column(
                            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity, title) {}
                        // The game is opened before the play event is logged.
                        GameTypeScreen(activity, { info ->
                            GameUtil.gamePlay(activity, info.gid)
                            StatManager.playGameEvent(info.name)
                        }, { tag ->
                            GameUtil.gameTag(activity, tag)
                        }, viewModel)
                    }
                }
            }
        }
    }
}
