/*
 * Posts forms through HttpManager with the header map from RequestUtil. The first sends only the
 * mobile number to UrlUtil.sendMobileCode(). The second sends mobile, code and password to
 * UrlUtil.register(). Each call builds a new parameter map, so no state is kept between requests.
 */
package com.zenleno.user.register

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager
import java.util.HashMap

class RegisterRepository {

    suspend fun codeMobileSendRequest(mobile: String): String? {
        val url = UrlUtil.sendMobileCode()
        val param = HashMap<String, String>()
        param["mobile"] = mobile
        return HttpManager.post(url, param, RequestUtil.getHeaderMap())
    }

    suspend fun register(
        mobile: String,
        code: String,
        password: String
    ): String? {
        val url = UrlUtil.register()
        val param = HashMap<String, String>()
        param["mobile"] = mobile
        param["code"] = code
        param["password"] = password
        return HttpManager.post(url, param, RequestUtil.getHeaderMap())
    }

}
