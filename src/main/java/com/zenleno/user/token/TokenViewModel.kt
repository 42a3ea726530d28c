/*
 * Runs the token request on the IO dispatcher and publishes each parsed, non-empty reply on
 * tokenState for TokenScreen to collect.
 */
package com.zenleno.user.token

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.SdkTokenBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class TokenViewModel : BaseViewModel() {
    /**
     * There is no replay or buffer, so emit waits until current collectors take the value. A reply
     * emitted while no one is collecting is dropped.
     */
    private val _tokenState = MutableSharedFlow<SdkTokenBean>()
    val tokenState: SharedFlow<SdkTokenBean> = _tokenState.asSharedFlow()
    fun sdkToken(appId: String, appName: String, appPackageName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = TokenRepository().sdkTokenRequest(appId, appName, appPackageName)
            LogUtil.i(TAG, "data content:$data")
            // A null or empty reply emits nothing, so the screen shows neither a toast nor a
            // result.
            if (!TextUtils.isEmpty(data)) {
                val sdkToken = JsonUtil.getObject(SdkTokenBean::class.java, data!!)
                _tokenState.emit(sdkToken)
            }
        }
    }
}
