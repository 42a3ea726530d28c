package com.zenleno.game.detail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.zenleno.common.activity.BaseActivity
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.zk

class GameDetailActivity : BaseActivity() {

    private val viewModel: GameDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "gid" extra becomes 0, and that 0 is still requested and passed to the screen.
        val gid = intent.getIntExtra("gid", 0)
        // Runs on every onCreate, including recreation.
        viewModel.gameDetailRequest(gid)
        setContent {
            ShoukaiandroidappTheme {
                GameDetailScreen(this@GameDetailActivity, gid)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        zk.goOnPlayOnPause()
    }
}
