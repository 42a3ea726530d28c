package com.zenleno.user.inex

import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.InexBean
import com.zenleno.common.bean.InexData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class InexViewModel : BaseViewModel() {
    private val _dataState = MutableStateFlow(InexData())
    val dataState: StateFlow<InexData> = _dataState.asStateFlow()

    private var page = 1
    private val request = InexRepository()

    fun loading() {
        // One load at a time: the flag is set here, before the request starts, so a load-more or a
        // recreated screen asking meanwhile starts no second load on the same page counter.
        if (_dataState.value.loading == 1) return
        var data = _dataState.value.apply { loading = 1 }
        viewModelScope.launch(Dispatchers.IO) {
            val result = request.request(page)
            LogUtil.i(TAG, "inex data content:${result}")
            // If the response is null or empty, the toast shows only when offline. page stays the
            // same, so the next call asks for this page again.
            if (TextUtils.isEmpty(result)) {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                }
            } else {
                try {
                    val bean = JsonUtil.getObject(InexBean::class.java, result)
                    // Page 1 replaces the whole state. Later pages append their rows and take the
                    // server's more flag.
                    if (page == 1) {
                        data =
                            bean.data!!
                    } else {
                        data.list = (data.list + bean.data!!.list).toMutableList()
                        data.more = bean.data!!.more
                    }
                    page++
                    data.page = page
                } catch (e: Exception) {
                    // This also catches a null data field, since data!! throws.
                    ToastUtil.show(R.string.E0)
                }
            }
            // Cleared on every path before publishing; a new object, so the flow emits even
            // when data is the instance it already holds.
            _dataState.value = InexData(data.more, 0, data.page).apply { list = data.list }
        }
    }
}
