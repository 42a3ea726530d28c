/*
 * Sends identity verification details on the IO dispatcher and publishes the parsed user through
 * authState. Each auth() call creates its own AuthRepository and launches in viewModelScope, so
 * the work stops when the ViewModel is cleared.
 */
package com.zenleno.user.auth

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.AuthSdkInfo
import com.zenleno.common.bean.UserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class AuthViewModel : BaseViewModel() {

    /**
     * With no replay, a user emitted before anyone collects authState is not delivered to later
     * collectors.
     */
    private val _authState = MutableSharedFlow<UserBean>()
    val authState: SharedFlow<UserBean> = _authState.asSharedFlow()

    /**
     * 提交认证信息，返回数据解析成功后发出用户信息
     */
    fun auth(idcard: String, fullName: String, type: Int, authSdkInfo: AuthSdkInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            val authRepository = AuthRepository()
            val data = authRepository.authRequest(idcard, fullName, type, authSdkInfo)
            LogUtil.i(TAG, "data content:$data")
            // Empty or null responses and failed parsing emit nothing.
            if (!TextUtils.isEmpty(data)) {
                val obj = JsonUtil.getObject(UserBean::class.java, data)
                if(obj != null){
                    _authState.emit(obj)
                }
            }
        }
    }
}
