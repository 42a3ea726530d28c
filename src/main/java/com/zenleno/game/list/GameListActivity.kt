package com.zenleno.game.list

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

class GameListActivity : BaseActivity() {
    private var title: String = "" //游戏列表标题
    val viewModel: GameListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "listId" extra falls back to 0. It is set before loading() so the first
        // request carries it.
        viewModel.listId = intent.getIntExtra("listId", 0)
        title = intent.getStringExtra("title").toString()
        // This runs on every onCreate. The ViewModel keeps its page counter across recreation, so
        // a later call requests the page after the last one loaded.
        viewModel.loading()
        setContent() {
            ShoukaiandroidappTheme() {
                Surface(
                    modifier = Modifier
                        .fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity, title, content = {})
                        // The first callback starts the game by gid and then records a play event
                        // under the game's name. The second callback handles a tag tap.
                        GameListScreen(
                            activity,
                            viewModel,
                            { gameBean ->
                                GameUtil.gamePlay(activity, gameBean.gid)
                                StatManager.playGameEvent(gameBean.name)
                            },
                            { gameBean ->
                                GameUtil.gameTag(activity, gameBean)
                            })
                    }
                }
            }
        }
    }
}
