package com.zenleno.game.cate

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class GameCateRepository {

    /**
     * The caller treats an empty result as a failed request and shows no new data.
     */
    suspend fun request(cateId: Int, page: Int): String {
        val url = UrlUtil.gameCate()
        val map: HashMap<String, String> = HashMap<String, String>()
        map["page"] = "$page"
        map["cateId"] = "$cateId"
        return HttpManager.post(url, map, RequestUtil.getHeaderMap())
    }
}
