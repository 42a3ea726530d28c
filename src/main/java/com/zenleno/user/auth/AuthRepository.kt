/*
 * Sends a verification form to the auth endpoint with the common headers and returns the response
 * as text, or null when HttpManager.post returns null.
 */
package com.zenleno.user.auth

import com.zenleno.base.util.JsonUtil
import com.zenleno.common.bean.AuthSdkInfo
import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.framework.http.HttpManager

class AuthRepository {
    suspend fun authRequest(idcard: String,fullName: String,type:Int,
                            authSdkInfo: AuthSdkInfo
    ): String? {
        HttpManager.post(UrlUtil.auth(),HashMap<String,String>().apply {
            put("idcard",idcard)
            put("fullName",fullName)
            put("type","${type}")
            // The caller's AuthSdkInfo travels as one JSON string field; if serialization yields
            // null, an empty string is sent.
            put("sdk", JsonUtil.objectToString(authSdkInfo)?:"")
        },RequestUtil.getHeaderMap())?.let {
            return it
        }
        return null
    }
}
