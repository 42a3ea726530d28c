/*
 * Callback interface through which a caller receives SdkTokenData for a token.
 */
package com.zenleno.user.token

import com.zenleno.common.bean.SdkTokenData

interface OnTokenListener {

    /**
     * token 获取接口
     */
    fun onTokenListener(data: SdkTokenData)
}
