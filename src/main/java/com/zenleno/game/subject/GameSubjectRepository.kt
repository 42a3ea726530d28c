package com.zenleno.game.subject

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class GameSubjectRepository {

    /**
     * Returns whatever HttpManager.post yields; the view model treats an empty result as a failed
     * request.
     */
    suspend fun request(subjectId:Int, page: Int): String {
        val url = UrlUtil.gameSubject()
        val params = HashMap<String, String>()
        params["page"] = "$page"
        params["subjectId"] = "$subjectId"
        val headers = RequestUtil.getHeaderMap()
        return HttpManager.post(url, params, headers)
    }
}
