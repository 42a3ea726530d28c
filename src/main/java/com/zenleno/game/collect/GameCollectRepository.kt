package com.zenleno.game.collect

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager
import java.util.HashMap

class GameCollectRepository {
    suspend fun request(page: Int): String {
        var url = UrlUtil.gameCollect()
        val params = HashMap<String, String>()
        // The page is sent as a decimal string, e.g. 3 becomes "3".
        params["page"] = "" + page
        // The raw response text comes back unparsed and is empty on failure.
        return HttpManager.post(url, params, RequestUtil.getHeaderMap())
    }
}
