/*
 * Registered on H5Activity's WebView as SKCrpyt. It holds the activity and a log TAG.
 */
package com.zenleno.h5

import com.zenleno.common.activity.BaseActivity

/**
 * js 加解密接口，页面中名为 SKCrpyt
 */
class CryptInterface(var activity: BaseActivity) {

    val TAG = CryptInterface::class.java.simpleName

}
