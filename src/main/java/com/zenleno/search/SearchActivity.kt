package com.zenleno.search

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme

class SearchActivity : BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
        setContent {
			ShoukaiandroidappTheme {
				// A surface container using the 'background' color from the theme
				Surface(
					modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
				) {
					// The lambda is keyed on the activity, so the same instance is reused across
					// recompositions while the activity lives.
					val onGameClick = remember(this) {
						{ gameInfo: GameInfo ->
							GameUtil.gamePlay(
								activity, gameInfo.gid
							)
							// The stat event is sent after the play call and uses the game name,
							// not the gid.
							StatManager.playGameEvent(gameInfo.name)
						}
					}
					val onTagClick = remember(this) {
						{ tagInfo: TagInfo ->
							GameUtil.gameTag(activity, tagInfo)
						}
					}
					SearchScreen(
						this@SearchActivity, onGameClick, onTagClick
					)
				}
			}
		}
	}
}
