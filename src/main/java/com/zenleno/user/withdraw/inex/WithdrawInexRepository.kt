/*
 * Posts a page number to UrlUtil.withdrawList() with RequestUtil's headers and returns
 * HttpManager's string result unparsed.
 */
package com.zenleno.user.withdraw.inex

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class WithdrawInexRepository {

    suspend fun request(page: Int): String {
        return HttpManager.post(
            UrlUtil.withdrawList(), HashMap<String, String>().apply {
                // Page is sent as a decimal string, unchecked, so zero or negative values pass
                // through.
                put("page", page.toString())
            }, RequestUtil.getHeaderMap()
        )
    }

}
