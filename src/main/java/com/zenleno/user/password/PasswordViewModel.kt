/*
 * Sends the verification-code and set-password requests on the IO dispatcher and publishes each
 * parsed response as a one-off event for the screen to collect. Each call makes its own
 * PasswordRepository. A body that is empty, or that JsonUtil cannot parse, emits nothing, so the
 * screen shows no toast for it.
 */
package com.zenleno.user.password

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

class PasswordViewModel : BaseViewModel() {

    /**
     * Created with no replay and no buffer, so a response emitted while nothing collects is
     * dropped rather than kept for a later collector.
     */
    private val _codeState = MutableSharedFlow<SimpleBean>()
    val codeState: SharedFlow<SimpleBean> = _codeState.asSharedFlow()

    /**
     * The screen reads code, msg and data from each emitted UserBean.
     */
    private val _userState = MutableSharedFlow<UserBean>()
    val userState: SharedFlow<UserBean> = _userState.asSharedFlow()

    fun codeMobileSend(mobile: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val repository = PasswordRepository()
            val data: String =
                repository.codeMobileSendRequest(mobile)
            LogUtil.i(TAG, "data content:$data")
            if (!TextUtils.isEmpty(data)) {
                val map: SimpleBean? = JsonUtil.getObject(
                    SimpleBean::class.java,
                    data
                )
                if (null != map) {
                    _codeState.emit(map)
                }
            }
        }
    }

    fun password(mobile: String, code: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val repository = PasswordRepository()
            val data = repository.passwordRequest(mobile, code, password)
            LogUtil.i(TAG, "data content:$data")
            if (!data.isNullOrEmpty()) {
                val map: UserBean? =
                    JsonUtil.getObject(UserBean::class.java, data)
                map?.let {
                    _userState.emit(it)
                }
            }
        }
    }
}
