/*
 * Loads withdrawal records one page at a time from WithdrawInexRepository on the IO dispatcher and
 * publishes the accumulated result through dataState. page holds the number of the next page to
 * request. Page 1 replaces the held data. Later pages append their list and take the response's
 * more flag. Every call ends by emitting a fresh WithdrawData with loading set to 0.
 */
package com.zenleno.user.withdraw.inex

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.WithdrawBean
import com.zenleno.common.bean.WithdrawData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WithdrawInexViewModel : BaseViewModel() {

    // <editor-fold defaultstate="collapsed" desc="提现流水相关">
    private val _dataState = MutableStateFlow(WithdrawData())
    val dataState: StateFlow<WithdrawData> = _dataState.asStateFlow()
    private var page = 1
    private val request = WithdrawInexRepository()

    /** 加载数据 */
    fun loading() {
        viewModelScope.launch(Dispatchers.IO) {
            var pageData = _dataState.value
            // This marks the held object as loading in place. Only the final assignment publishes
            // a new value.
            pageData.loading = 1
            request.request(page).run {
                LogUtil.i(TAG, "withdraw inex data content:$this")
                if (!TextUtils.isEmpty(this)) {
                    try {
                        val data = JsonUtil.getObject(WithdrawBean::class.java, this)
                        // page is still 1 only until the first successful parse, so later calls
                        // take the append branch.
                        if (page == 1) {
                            // 第一页直接使用返回的数据
                            pageData = data.data!!
                        } else {
                            // For example, with 10 held items and a page returning 10 more, the
                            // list becomes 20 items in server order.
                            pageData.list = (pageData.list + data.data!!.list).toMutableList()
                            pageData.more = data.data!!.more
                        }
                        // The counter advances only after a successful parse, so an empty or
                        // unparsable response makes the next call request the same page again.
                        // After page 1 loads, page becomes 2 and is copied into the data.
                        ++page
                        pageData.page = page
                    } catch (e: Exception) {
                        // A JSON failure lands here, and so does a null data field hitting the !!
                        // operator.
                        ToastUtil.show(R.string.E0)
                    }
                } else if (!NetworkUtil.isConnected()) {
                    // An empty response shows a toast only when the device reports no connection.
                    ToastUtil.show(R.string.b)
                }
            }
            // Cleared on every path, including failures and empty responses; a new object, so
            // the flow emits even when pageData is the instance it already holds.
            _dataState.value = WithdrawData(pageData.more, 0, pageData.page).apply { list = pageData.list }
        }
    }
    // </editor-fold>

}
