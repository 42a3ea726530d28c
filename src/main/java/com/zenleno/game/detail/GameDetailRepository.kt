/*
 * Posts detail, collect and star requests for one game id, each with the shared headers, and
 * returns the raw response string.
 */
package com.zenleno.game.detail

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class GameDetailRepository {
    /**
     * Suspends until the post returns; gid goes as decimal text, so 42 becomes "42".
     */
    suspend fun gameDetailRequest(gid: Int): String {
        val url = UrlUtil.gameDetail()
        val body = hashMapOf<String, String>()
        body["gid"] = "$gid"
        return HttpManager.post(url, body, RequestUtil.headerMap)
    }

    /**
     * Sends the same one-field body as the detail request; only the endpoint differs.
     */
    suspend fun gameDoCollectRequest(gid: Int): String{
        val url = UrlUtil.gameDoCollect()
        val body = hashMapOf<String, String>()
        body["gid"] = "$gid"
        return HttpManager.post(url, body, RequestUtil.headerMap)
    }

    suspend fun gameDoStarRequest(gid: Int): String{
        val url = UrlUtil.gameDoStar()
        val body = hashMapOf<String, String>()
        body["gid"] = "$gid"
        return HttpManager.post(url, body, RequestUtil.headerMap)
    }
}
