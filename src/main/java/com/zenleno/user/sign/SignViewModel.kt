/*
 * Holds the sign-in screen's status and forwards draw results, with both requests made through
 * SignRepository on the IO dispatcher. loading replaces dataState with the parsed server status.
 * draw emits each parsed SignBean on drawState and, on a success code, marks today's entry signed
 * through changeSignStatus. In both, an empty response shows the no-network toast only when
 * disconnected, and a parse failure shows the generic error toast.
 */
package com.zenleno.user.sign

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.Constant
import com.zenleno.common.bean.SignBean
import com.zenleno.common.bean.SignStatusBean
import com.zenleno.common.bean.SignStatusData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class SignViewModel : BaseViewModel() {
    /**
     * Starts from a default SignStatusData until loading publishes the server's copy.
     */
    private val _dataState: MutableStateFlow<SignStatusData> =
        MutableStateFlow(
            SignStatusData()
        )
    val dataState: StateFlow<SignStatusData> = _dataState.asStateFlow()

    /**
     * With no replay configured, a result emitted while nothing is collecting is dropped.
     */
    private val _drawState = MutableSharedFlow<SignBean>()
    val drawState: SharedFlow<SignBean> = _drawState.asSharedFlow()

    private val request = SignRepository()

    /**
     * 改变签到状态
     */
    fun changeSignStatus() {
        // Publishes a copy marked signed, so dataState collectors see it; the day's entry below is
        // changed in place (its changeStatus is Compose state).
        val currentDay = _dataState.value.index
        // The index is read before the copy, and the copy keeps the same list, so the lookup below
        // still finds the original entries.
        _dataState.value = _dataState.value.copy(status = 1)
        /**
         * 取第一条匹配当天的签到状态数据
         */
        val info = _dataState.value.list.firstOrNull {
          // Days wrap by seven: index 2 matches num 2, 9 or 16, and only the first match in list
          // order is changed.
          it.num % 7 == currentDay
        }
        info?.let {
            LogUtil.i(TAG, "id:${it.time}")
            it.changeStatus = 1
            it.status = 1
            LogUtil.i(TAG, "sign:${it}")
        }
        LogUtil.i(TAG, "value:${_dataState.value}")
    }

    fun draw() {
        viewModelScope.launch(Dispatchers.IO) {
            val mData = request.drawRequest()
            LogUtil.i(TAG, "draw task data content:$mData")
            if (!TextUtils.isEmpty(mData)) {
                try {
                    val mObject = JsonUtil.getObject(SignBean::class.java, mData)
                    // Emitted before the code check, so collectors also receive failed results and
                    // must inspect code themselves.
                    _drawState.emit(mObject)
                    if (mObject.code == Constant.CODE_SUCCESS) {
                        //签到成功
                        // The data holds Compose state: changed on the main thread, never mid-composition.
                        withContext(Dispatchers.Main) { changeSignStatus() }

                    }
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else {
                // An empty response while connected shows no toast and changes nothing.
                if (!NetworkUtil.isConnected()) {
                    //无网络
                    ToastUtil.show(R.string.b)
                }
            }
        }
    }

    fun loading() {
        viewModelScope.launch(Dispatchers.IO) {
            // Starts from the current value, so an empty or unparsable response republishes the
            // unchanged state.
            var result = _dataState.value
            val mData = request.statusRequest()
            LogUtil.i(TAG, "task data content:$mData")
            if (!TextUtils.isEmpty(mData)) {
                try {
                    val mObject = JsonUtil.getObject(SignStatusBean::class.java, mData)
                    // A null data field throws here and falls into the catch, leaving result
                    // unchanged.
                    result = mObject.data!!
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else {
                if (!NetworkUtil.isConnected()) {
                    //无网络
                    ToastUtil.show(R.string.b)
                }
            }
            // The data holds Compose state: published on the main thread, never mid-composition.
            withContext(Dispatchers.Main) { _dataState.value = result }
        }
    }
}
