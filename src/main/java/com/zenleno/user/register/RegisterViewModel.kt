/*
 * Runs the send-code and registration requests on the IO dispatcher and parses each non-empty
 * response from JSON. It publishes the result on a SharedFlow that RegisterScreen collects on the
 * main thread.
 */
package com.zenleno.user.register

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.UserBean
import com.zenleno.framework.bean.SimpleBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class RegisterViewModel : BaseViewModel() {

    /**
     * MutableSharedFlow() with default arguments keeps no replay, so a response emitted while no
     * collector is active is never delivered later.
     */
    private val _codeState = MutableSharedFlow<SimpleBean>()
    val codeState: SharedFlow<SimpleBean> = _codeState.asSharedFlow()

    private val _userState = MutableSharedFlow<UserBean>()
    val userState: SharedFlow<UserBean> = _userState.asSharedFlow()

    fun codeMobileSend(mobile: String) {
        // Each call builds a new RegisterRepository and runs in viewModelScope, so the request is
        // cancelled when the ViewModel is cleared. TextUtils.isEmpty is true for null or empty
        // text; then nothing is emitted and the screen shows no toast.
        viewModelScope.launch(Dispatchers.IO) {
            val repository = RegisterRepository()
            val data = repository.codeMobileSendRequest(mobile)
            LogUtil.i(TAG, "data content:$data")
            if (!TextUtils.isEmpty(data)) {
                val bean = JsonUtil.getObject(SimpleBean::class.java, data)
                _codeState.emit(bean)
            }
        }
    }

    /**
     * Works like codeMobileSend, but parses the response as UserBean and emits it on userState;
     * emit suspends until the active collectors have received it.
     */
    fun register(mobile: String, code: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val repository = RegisterRepository()
            val data = repository.register(mobile, code, password)
            LogUtil.i(TAG, "data content:$data")
            if (!TextUtils.isEmpty(data)) {
                val userBean = JsonUtil.getObject(UserBean::class.java, data)
                LogUtil.i(TAG, "data json")
                LogUtil.i(TAG, "data emit")
                _userState.emit(userBean)
            }
        }
    }
}
