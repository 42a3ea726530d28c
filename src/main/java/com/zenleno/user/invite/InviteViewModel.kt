/*
 * Holds the invite screen's state and runs its two requests on the IO dispatcher in the view
 * model's scope. Invite info is parsed and published on a state flow that always holds a value,
 * starting with an empty InviteData. Fill results are parsed and emitted on a shared flow. An
 * empty response shows the no-network toast only when the device is offline, and a parse failure
 * shows a generic error toast.
 */
package com.zenleno.user.invite

import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.InviteBean
import com.zenleno.common.bean.InviteData
import com.zenleno.framework.bean.SimpleBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class InviteViewModel : BaseViewModel() {
    private val _dataState = MutableStateFlow<InviteData>(InviteData())
    val dataState: StateFlow<InviteData> = _dataState.asStateFlow()

    /**
     * With no replay and no buffer, a result emitted while nobody collects is dropped. Otherwise
     * emit suspends until each current collector has received it.
     */
    private val _fillState = MutableSharedFlow<SimpleBean>()
    val fillState: SharedFlow<SimpleBean> = _fillState.asSharedFlow()

    private val request = InviteRepository()

    fun loading() {
        viewModelScope.launch(Dispatchers.IO) {
            // Starting from the current value means every failure republishes the old data instead
            // of clearing it.
            var inviteData = _dataState.value
            val content = request.infoRequest()
            LogUtil.i(TAG, "invite info data content:$content")
            if (!TextUtils.isEmpty(content)) {
                try {
                    val bean = JsonUtil.getObject(InviteBean::class.java, content)
                    // A null data field throws here and is handled like a parse error, so the
                    // previous value is kept.
                    inviteData = bean.data!!
                } catch (exception: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                }
            }
            // The state flow skips notifying collectors when the new value equals the current one.
            _dataState.value = inviteData
        }
    }

    fun fill(code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val content = request.fillRequest(code)
            LogUtil.i(TAG, "invite fill data content:$content")
            // An empty response emits nothing, so collectors get no result for that attempt.
            if (!TextUtils.isEmpty(content)) {
                try {
                    val bean = JsonUtil.getObject(SimpleBean::class.java, content)
                    _fillState.emit(bean)
                } catch (exception: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                }
            }
        }
    }
}
