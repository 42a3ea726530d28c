/*
 * Sends invite requests by HTTP POST with the shared header map. One request fetches invite info
 * with no parameters, and the other submits a code under the key "code". Both return the raw
 * response text, which may be null.
 */
package com.zenleno.user.invite

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class InviteRepository {
    suspend fun infoRequest(): String? {
        val url = UrlUtil.inviteInfo()
        val params = HashMap<String, String>()
        return HttpManager.post(url, params, RequestUtil.headerMap)
    }

    suspend fun fillRequest(code: String): String? {
        val url = UrlUtil.inviteFill()
        val params = HashMap<String, String>()
        params["code"] = "" + code
        return HttpManager.post(url, params, RequestUtil.headerMap)
    }
}
