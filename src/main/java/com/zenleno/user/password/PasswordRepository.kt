/*
 * Sends two form posts through HttpManager. Each is built from a URL from UrlUtil, a fresh string
 * map and the header map from RequestUtil. The first posts only the mobile number to
 * UrlUtil.sendMobileCode(). The second posts mobile, code and password to UrlUtil.setPassword().
 * Both return the response string.
 */
package com.zenleno.user.password

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager
import java.util.HashMap

class PasswordRepository {

    suspend fun codeMobileSendRequest(mobile: String): String {
        val url = UrlUtil.sendMobileCode()
        val param = HashMap<String, String>()
        param["mobile"] = mobile
        return HttpManager.post(url, param, RequestUtil.getHeaderMap())
    }

    suspend fun passwordRequest(
        mobile: String,
        code: String,
        password: String
    ): String? {
        val url = UrlUtil.setPassword()
        val param = HashMap<String, String>()
        param["mobile"] = mobile
        param["code"] = code
        param["password"] = password
        return HttpManager.post(url, param, RequestUtil.getHeaderMap())
    }

}
