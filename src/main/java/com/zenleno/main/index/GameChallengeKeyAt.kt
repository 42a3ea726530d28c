/*
 * Maps a lazy-list index to the key of the item at that index, using the given selector.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.GameChallengeInfo

public class GameChallengeKeyAt(
    private val key: (GameChallengeInfo) -> Any,
    private val items: List<GameChallengeInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
