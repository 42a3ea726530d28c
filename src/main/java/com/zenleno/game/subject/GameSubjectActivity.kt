/*
 * Reads a subject id and title from the launching intent and gives the id to a view model, which
 * loads the first page once. It then draws a full-screen Compose column with a nav bar over the
 * subject screen. That screen shares the same view model. Its two callbacks route game clicks to
 * play plus a stat event, and tag clicks to the tag handler.
 */
package com.zenleno.game.subject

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

class GameSubjectActivity : BaseActivity() {
    /**
     * The viewModels() delegate scopes the view model to this activity, so it and its data state
     * survive configuration changes.
     */
    val viewModel: GameSubjectViewModel by viewModels()
    var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to 0. The id is assigned before the loading call below.
        viewModel.subjectId = intent.getIntExtra("subjectId",0)
        // The string template turns a missing title into the literal text "null" rather than an
        // empty string.
        title = "${intent.getStringExtra("title")}"
        // This runs on every onCreate. Because the view model from viewModels() outlives
        // recreation, a rotation finds it past its first page and loads nothing more unasked.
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
                            .navigationBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity = activity,title) {}
                        // For a game click, play is started by gid before the event is logged
                        // under the game's name.
                        GameSubjectScreen(
                            activity,
                            listener = {
                                GameUtil.gamePlay(activity,it.gid)
                                StatManager.playGameEvent(it.name)
                            },
                            tagListener = {
                                GameUtil.gameTag(activity,it)
                            },
                            viewModel = viewModel
                        )
                    }
                }
            }
        }
    }
}
