/*
 * Fetches one page of messages for a category by posting page and type as string fields with
 * shared headers, and returns the response unparsed.
 */
package com.zenleno.user.msg.inex

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class MsgInexRepository  {
    suspend fun request(type:Int,page:Int):String {
        var url = UrlUtil.msgList()
        var mapData = HashMap<String,String>()
        mapData["page"] = page.toString()
        mapData["type"] = type.toString()
        return HttpManager.post(url, mapData, RequestUtil.getHeaderMap())
    }

}
