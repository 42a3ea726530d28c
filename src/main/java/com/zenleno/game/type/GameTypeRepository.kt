package com.zenleno.game.type

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class GameTypeRepository {

    /**
     * Page and type are sent as decimal strings, and an empty result passes straight to the caller.
     */
    suspend fun request(type: Int, page: Int): String {
        val url = UrlUtil.gameType()
        val map = hashMapOf<String, String>()
        map["page"] = "$page"
        map["type"] = "$type"
        return HttpManager.post(url, map, RequestUtil.headerMap)
    }
}
