/*
 * Loads the authOk data through AuthOkRepository and exposes it as a read-only StateFlow that
 * starts from a default AuthOkData. loading() runs the request on the IO dispatcher in
 * viewModelScope, so it is cancelled with the view model. It parses the JSON into AuthOkBean and
 * publishes its data, and each call starts another request.
 */
package com.zenleno.user.auth.ok

import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.AuthOkBean
import com.zenleno.common.bean.AuthOkData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthOkViewModel: BaseViewModel() {

    private val _authOkState =  MutableStateFlow(AuthOkData())

    val authOkState = _authOkState.asStateFlow()

    fun loading() {
        viewModelScope.launch(Dispatchers.IO){
            var data = _authOkState.value
            val authokrepository = AuthOkRepository()
            val content = authokrepository.authOkRequest()
            LogUtil.i(TAG, "authok data content:$content")
            // On a parse failure or an empty response the previous state is kept
            if(!TextUtils.isEmpty(content)){
                try {
                    // A bean with null data makes !! throw, which the catch handles like malformed
                    // JSON.
                    data = JsonUtil.getObject(AuthOkBean::class.java,content).data!!
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else if(!NetworkUtil.isConnected()){
                ToastUtil.show(R.string.b)
            }
            _authOkState.value = data
        }
    }

}
