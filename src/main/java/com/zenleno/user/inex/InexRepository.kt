/*
 * Posts a page number as a form field to the inex endpoint with the shared request headers,
 * returning the raw response body.
 */
package com.zenleno.user.inex

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

import java.util.HashMap

class InexRepository {

    suspend fun request(page: Int): String? {
        val data = HashMap<String, String>()
        data["page"] = page.toString() + ""
        // InexViewModel treats a null or empty result as a failed load, showing a toast only when
        // offline.
        return HttpManager.post(UrlUtil.inex(), data, RequestUtil.getHeaderMap())
    }
}
