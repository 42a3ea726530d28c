/*
 * Builds the token request by putting appId, the app name and the package into a map as gid, name
 * and packageName. The map is posted to UrlUtil.sdkToken() with RequestUtil's headers, and the raw
 * reply string is returned.
 */
package com.zenleno.user.token

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class TokenRepository {
    suspend fun sdkTokenRequest(gid: String, appName: String, appPackageName: String): String? {
        val url = UrlUtil.sdkToken()
        val map = HashMap<String, String>()
        map["gid"] = gid
        map["name"] = appName
        map["packageName"] = appPackageName
        return HttpManager.post(url, map, RequestUtil.getHeaderMap())
    }
}
