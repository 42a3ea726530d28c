/*
 * Posts an empty form to the find endpoint with the shared request headers and returns the
 * response body as a string.
 */
package com.zenleno.main.find

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class FindRepository {
    suspend fun request(): String {
        val url = UrlUtil.find()

        val map = hashMapOf<String, String>()

        return HttpManager.post(url, map, RequestUtil.headerMap)
    }
}
