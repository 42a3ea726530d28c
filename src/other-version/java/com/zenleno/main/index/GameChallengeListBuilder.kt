/*
 * Builds the challenge row: a sticky header, then one item per challenge. Key, content type and
 * content are each looked up by index in the same list.
 */
package com.zenleno.main.index

import androidx.compose.foundation.lazy.LazyListScope
import com.zenleno.common.bean.GameChallengeInfo

/** 在吸顶列表头后填充挑战列表。 */
private class GameChallengeListBuilder(
    private val list: List<GameChallengeInfo>,
    private val onGameChallengeListener: (GameChallengeInfo) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.stickyHeader { GameChallengeListHeader() }
        // The count comes from the same list the lookups read, so every index stays in range.
        lazyRow.items(
            key = GameChallengeKeyAt(GameChallengeKeySelector, list),
            count = list.size,
            contentType = GameChallengeContentTypeAt(GameChallengeNoContentType, list),
            itemContent = GameChallengeItemContent(list, onGameChallengeListener),
        )
    }
}
