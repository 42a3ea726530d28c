/*
 * Posts the page number as a form field to the track URL with shared headers and returns the raw
 * response string unparsed.
 */
package com.zenleno.user.track

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class TrackRepository {
    suspend fun request(page: Int): String {
        val url = UrlUtil.gameTrack()
        val map = HashMap<String, String>()
        map["page"] = "" + page
        return HttpManager.post(
            url, map, RequestUtil.headerMap
        )
    }
}
