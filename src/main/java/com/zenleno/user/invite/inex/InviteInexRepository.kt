/*
 * Sends the invite list and invite claim requests as POST bodies through HttpManager with
 * RequestUtil's headers, each body holding one number written as a decimal string, and returns the
 * raw response string for the caller to parse.
 */
package com.zenleno.user.invite.inex

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class InviteInexRepository {

    suspend fun request(page:Int):String {
        val url = UrlUtil.inviteList()
        val body = HashMap<String, String>()
        body["page"] = "$page"
        return HttpManager.post(url, body, RequestUtil.getHeaderMap())
    }

    suspend fun drawRequest(iid:Int):String {
        val url = UrlUtil.inviteDraw()
        val body = HashMap<String, String>()
        body["iid"] = "$iid"
        return HttpManager.post(url, body, RequestUtil.getHeaderMap())
    }
}
