/*
 * Registered on H5Activity's WebView as SKCommon. It holds the activity and a log TAG.
 */
package com.zenleno.h5

import com.zenleno.common.activity.BaseActivity

/**
 * js 通用接口，页面中名为 SKCommon
 */
class CommonInterface(var activity: BaseActivity) {

    val TAG = CommonInterface::class.java.simpleName

}
