/*
 * Maps a lazy-list index to the content type of the item at that index.
 */
package com.zenleno.main.index

import com.zenleno.common.bean.GameChallengeInfo

public class GameChallengeContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<GameChallengeInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
