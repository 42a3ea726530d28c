/*
 * Item content for the lazy list that renders the challenge at the given index and passes the
 * listener to it.
 */
package com.zenleno.main.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zenleno.common.bean.GameChallengeInfo

/** 渲染一项指定的游戏挑战。 */
public class GameChallengeItemContent(
    private val items: List<GameChallengeInfo>,
    private val onGameChallengeListener: (GameChallengeInfo) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The scope is not used. The index must be inside items, and the builder makes sure of
        // this by using the list's size as the count.
        GameChallengeItem(items[index], onGameChallengeListener)
    }
}
