/*
 * Sends login requests on the IO dispatcher and publishes each parsed user through one shared
 * flow. Both check and login call the repository, log the raw response, and, when it is not empty,
 * parse it from JSON into a UserBean and emit it to userState. Collectors therefore get results
 * from either path on the same stream, with nothing to tell which call produced them.
 */
package com.zenleno.user.login

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.UserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class LoginViewModel : BaseViewModel() {
    /**
     * With no replay and no buffer, emit suspends until active collectors take the value, and a
     * user emitted while nothing collects is dropped.
     */
    private val _userState = MutableSharedFlow<UserBean>()
    val userState: SharedFlow<UserBean> = _userState.asSharedFlow()

    val repspository = LoginRepository()

    fun check(type: Int, openid: String, accessToken: String, unionid: String) {
        viewModelScope.launch(
            Dispatchers.IO
        ){
            val data = repspository.checkRequest(type,openid,accessToken,unionid)
            LogUtil.i(TAG,"check data content:$data")
            // A null or empty response emits nothing.
            if (!TextUtils.isEmpty(data)){
                val useBean = JsonUtil.getObject(UserBean::class.java,data)
                _userState.emit(useBean)
            }
        }
    }
    fun login(mobile: String, password: String) {
        viewModelScope.launch(
            Dispatchers.IO
        ){
            val data = repspository.loginRequest(mobile,password)
            LogUtil.i(TAG,"login data content:$data")
            if (!TextUtils.isEmpty(data)){
                val useBean = JsonUtil.getObject(UserBean::class.java,data)
                _userState.emit(useBean)
            }
        }
    }


}
