/*
 * Fetches the rank list by posting an empty form with the shared request headers to the rank URL.
 */
package com.zenleno.main.rank

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class RankRepository {

    suspend fun request(): String {
        val url = UrlUtil.rank()
        val map = HashMap<String, String>()
        return HttpManager.post(url, map, RequestUtil.getHeaderMap())
    }
}
