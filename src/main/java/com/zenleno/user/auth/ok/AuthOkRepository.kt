/*
 * Posts an empty form body with the shared request headers to the authOk URL and returns the raw
 * response as a nullable string.
 */
package com.zenleno.user.auth.ok

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

import java.util.HashMap

class AuthOkRepository {
    suspend fun authOkRequest(): String? {

        val url = UrlUtil.authOk()

        val body = HashMap<String,String>()

        return HttpManager.post(url,body, RequestUtil.getHeaderMap())

    }
}
