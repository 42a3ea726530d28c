/*
 * Posts the page number as a form field to the index endpoint with the shared headers and returns
 * the response body as a string.
 */
package com.zenleno.main.index

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class IndexRepository {

    suspend fun request(page: Int): String {
        val url = UrlUtil.index18()

        val map = hashMapOf<String, String>()
        map["page"] = "$page"

        return HttpManager.post(url, map, RequestUtil.headerMap)
    }
}
