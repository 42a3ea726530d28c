/*
 * Builds POST requests for the task list and for claiming one task, each sending the shared header
 * map and returning the body as a nullable string.
 */
package com.zenleno.user.newbie

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class NewbieRepository {
    suspend fun listRequest(): String? {
        val url = UrlUtil.taskList()
        val map = HashMap<String, String>()
        return HttpManager.post(url, map, RequestUtil.headerMap)
    }

    suspend fun drawRequest(id: Int): String? {
        val url = UrlUtil.taskDraw()
        val map = HashMap<String, String>()
        // The task id is the single form field, tid.
        map["tid"] = id.toString() + ""
        return HttpManager.post(url, map, RequestUtil.headerMap)
    }
}
