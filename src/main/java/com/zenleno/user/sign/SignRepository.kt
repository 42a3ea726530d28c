/*
 * Posts an empty body with the common header map to the sign draw or sign status URL and returns
 * the raw response string, which may be null.
 */
package com.zenleno.user.sign

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class SignRepository {



    suspend fun drawRequest(): String? {
        val url = UrlUtil.signDraw()
        val body = HashMap<String, String>()
        return HttpManager.post(url, body, RequestUtil.getHeaderMap())
    }

    suspend fun statusRequest(): String? {
        val url = UrlUtil.signStatus()
        val body = HashMap<String, String>()
        return HttpManager.post(url, body, RequestUtil.getHeaderMap())
    }


}
