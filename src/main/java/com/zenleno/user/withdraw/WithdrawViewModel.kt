/*
 * Runs the withdrawal screen's three server calls on the IO dispatcher and turns their raw
 * responses into UI output. Status info goes into a StateFlow that keeps the last good value. Draw
 * results go out as one-shot SharedFlow events. Bind results appear only as a toast. Each call
 * handles failure the same way: an empty response with no network shows a connectivity toast, and
 * text that fails to parse shows a generic error toast.
 */
package com.zenleno.user.withdraw

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.WithdrawDrawBean
import com.zenleno.common.bean.WithdrawStatusBean
import com.zenleno.common.bean.WithdrawStatusData
import com.zenleno.framework.bean.SimpleBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WithdrawViewModel : BaseViewModel() {
    private val _dataState = MutableStateFlow(WithdrawStatusData())
    val dataState = _dataState.asStateFlow()

    /**
     * With no replay and no buffer, emit waits for active collectors, and a result emitted while
     * none are collecting is dropped.
     */
    private val _drawState = MutableSharedFlow<WithdrawDrawBean>()
    val drawState = _drawState.asSharedFlow()

    private val _bindState = MutableSharedFlow<SimpleBean>()
    val bindState = _bindState.asSharedFlow()

    private val request = WithdrawRepository()

    fun bind(type: Int, openid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val wdata = request.bindRequest(type, openid)
            LogUtil.i(TAG, "bind withdraw data content:$wdata")
            if (!TextUtils.isEmpty(wdata)) {
                try {
                    val simpleBean = JsonUtil.getObject(SimpleBean::class.java, wdata)
                    // The server's message is shown as it comes, whatever the outcome of the bind.
                    ToastUtil.show(simpleBean.msg)
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.b)
            }
        }
    }

    fun draw(type: Int, k: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val wdata = request.drawRequest(type, k)
            LogUtil.i(TAG, "draw withdraw data content:$wdata")
            if (!TextUtils.isEmpty(wdata)) {
                try {
                    val bean = JsonUtil.getObject(WithdrawDrawBean::class.java, wdata)
                    // Every bean that parses is emitted without any check of its contents here, so
                    // collectors decide how to react to it.
                    _drawState.emit(bean)
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.b)
            }
        }
    }

    fun loading() {
        viewModelScope.launch(Dispatchers.IO) {
            // This is read before the request, so on any failure the previous state is published
            // again unchanged.
            var data = _dataState.value
            val wdata = request.infoRequest()
            LogUtil.i(TAG, "withdraw status data content:$wdata")
            if (!TextUtils.isEmpty(wdata)) {
                try {
                    val wd = JsonUtil.getObject(WithdrawStatusBean::class.java, wdata)
                    // A null data field makes !! throw inside the try, so the error toast shows
                    // and the old state is kept.
                    data = wd.data!!
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.b)
            }
            // The data holds Compose state: published on the main thread, never mid-composition.
            withContext(Dispatchers.Main) { _dataState.value = data }
        }
    }
}
