/*
 * Posts a tag id and page number to the game-tag URL with the shared headers, returning the
 * resulting string.
 */
package com.zenleno.game.tag

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class GameTagRepository {
    suspend fun request(tagId: Int, page: Int): String {
        return HttpManager.post(
            UrlUtil.gameTag(),
            HashMap<String, String>().apply {
                // The map holds only strings, so both numbers go as decimal text, e.g. page 3
                // becomes "3".
                put("page", "${page}")
                put("tagId", "${tagId}")
            },
            RequestUtil.headerMap
        )
    }
}
