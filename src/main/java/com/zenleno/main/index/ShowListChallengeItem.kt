/*
 * Wraps the challenge section of the index list: invoking it draws GameChallengeListView from
 * data.challengeList and passes each chosen challenge to onGameChallengeListener.
 */
package com.zenleno.main.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zenleno.common.bean.GameChallengeInfo
import com.zenleno.common.bean.IndexData

class ShowListChallengeItem(
    private val data: IndexData,
    private val onGameChallengeListener: (GameChallengeInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        GameChallengeListView(list = data.challengeList, onGameChallengeListener = onGameChallengeListener)
    }
}
