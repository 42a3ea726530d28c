/*
 * Builds the parameter maps for the QQ check and password login requests. Each map is posted with
 * the shared request headers through HttpManager, and the nullable string reply is returned.
 */
package com.zenleno.user.login

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager
import java.util.HashMap

class LoginRepository {

    suspend fun checkRequest(
        type: Int,
        openid: String,
        accessToken: String,
        unionid: String
    ): String? {
        val url = UrlUtil.check()
        val map = HashMap<String, String>()
        // The type number is sent as text; for example, QQ's 3 becomes "3".
        map["type"] = "" + type
        map["openid"] = openid
        map["accessToken"] = accessToken
        map["unionid"] = unionid
        return HttpManager.post(url, map, RequestUtil.getHeaderMap())
    }

    suspend fun loginRequest(
        mobile: String,
        password: String
    ): String? {
        val url = UrlUtil.login()
        val param = HashMap<String, String>()
        // Password login always sends type "2".
        param["type"] = "2"
        param["mobile"] = mobile
        param["password"] = password
        return HttpManager.post(url, param, RequestUtil.getHeaderMap())
    }

}
