/*
 * Builds the form fields for three withdrawal endpoints and posts each with HttpManager and the
 * shared request headers, returning the raw response text, or null, unparsed; WithdrawViewModel
 * does the parsing.
 */
package com.zenleno.user.withdraw

import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager
import java.util.HashMap

class WithdrawRepository {
    suspend fun bindRequest(type: Int, code: String): String? {
        val url = UrlUtil.withdrawBind()
        val data = HashMap<String, String>()
        // Every field goes out as a string, so a type of 2 is sent as "2".
        data["type"] = "" + type
        data["code"] = "" + code

        return HttpManager.post(url, data, RequestUtil.headerMap)
    }

    suspend fun drawRequest( type: Int, k: Int): String? {
        val url = UrlUtil.withdrawDraw()
        val data = HashMap<String, String>()
        data["type"] = "" + type
        data["k"] = "" + k

        return HttpManager.post(url, data, RequestUtil.headerMap)
    }

    suspend fun infoRequest(): String? {
        val url = UrlUtil.withdrawInfo()
        // The map stays empty, so this call carries only the shared headers.
        val data = HashMap<String, String>()

        return HttpManager.post(url, data, RequestUtil.headerMap)
    }
}
