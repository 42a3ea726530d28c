/*
 * Shows a game full screen: after the base activity's setup it sets Compose content in which
 * GameScreen, given the game id and orientation 0, holds the web view that initWebview builds.
 */
package com.zenleno.game

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView

class LandscapeGameActivity : GameActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base setup runs first because the content built below reads the inherited activity
        // and gamePlayData.
        super.onCreate(savedInstanceState)
        setContent {
            GameScreen(
                activity = activity,
                gid = gamePlayData!!.gid,
                orientation = 0
            ) {
                // AndroidView calls the factory once to create the web view and stretches it over
                // the GameScreen slot; the green background shows wherever the view draws nothing.
                AndroidView(
                    factory = {
                        initWebview()
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = Color.Green)
                )
            }
        }
    }
}
