package com.zenleno.game.list

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class GameListRepository {
    /**
     * Returns the raw response body ("" on failure); page and listId go as string form values.
     */
    suspend fun request(listId: Int, page: Int): String {
        return HttpManager.post(
            UrlUtil.gameList(),
            HashMap<String, String>().apply {
                put("page", "" + page)
                put("listId", "" + listId)
            },
            RequestUtil.getHeaderMap()
        )
    }
}
