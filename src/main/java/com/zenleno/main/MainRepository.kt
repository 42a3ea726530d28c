/*
 * Sends the start-up configuration request as a POST with an empty parameter map and the common
 * request headers, returning the raw response body.
 */
package com.zenleno.main

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class MainRepository {

    /**
     * 进行初始化请求
     * */
    suspend fun initRequest(): String {
        val url = UrlUtil.initConfig()
        val params = HashMap<String, String>()
        return HttpManager.post(url, params, RequestUtil.getHeaderMap())
    }

}
