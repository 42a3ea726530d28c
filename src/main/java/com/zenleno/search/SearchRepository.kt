/*
 * Posts a keyword and page number to the game-search URL with common headers, returning the raw
 * response text.
 */
package com.zenleno.search

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class SearchRepository {
    suspend fun searchRequest(keyword: String, page: Int): String {
        val url = UrlUtil.gameSearch()
        val data = HashMap<String, String>()
        data["keyword"] = keyword
        // Values must be strings, so page goes as text.
        data["page"] = "$page"
        return HttpManager.post(url, data, RequestUtil.getHeaderMap())
    }
}
