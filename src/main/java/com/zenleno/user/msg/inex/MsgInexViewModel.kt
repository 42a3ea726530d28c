/*
 * Loads a paged message list for the chosen type on the IO dispatcher and publishes it through a
 * state flow. Each loading call fetches the page held in page, replaces or extends the list, then
 * advances the counter; setType changes only what later requests ask for.
 */
package com.zenleno.user.msg.inex

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.MsgBean
import com.zenleno.common.bean.MsgData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MsgInexViewModel : BaseViewModel() {
    private val _dataState = MutableStateFlow(MsgData())
    val dataState: StateFlow<MsgData> = _dataState.asStateFlow()

    private var type = 1
    private var page = 1
    private val request: MsgInexRepository = MsgInexRepository()

    fun loading() {
        viewModelScope.launch(Dispatchers.IO) {
            var data = _dataState.value
            // Marks the held instance as loading without a new emission; the fresh object written
            // at the end is what collectors see.
            data.loading = 1
            val content = request.request(type, page)
            LogUtil.i(TAG, "msg data $page content:$content")

            if (!TextUtils.isEmpty(content)) {
                try {
                    val itemBean = JsonUtil.getObject(MsgBean::class.java, content)
                    // Page 1 replaces the whole state; later pages concatenate onto the list and
                    // take the new more flag.
                    if (page == 1) {
                        data = itemBean.data!!
                    } else {
                        data.list = (data.list + itemBean.data!!.list).toMutableList()
                        data.more = itemBean.data!!.more
                    }
                    // Stores the advanced value, so after page 1 loads both page and data.page are
                    // 2.
                    data.page = ++page
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.b)
            }
            // Runs on every path, including a failed parse, so loading always returns to 0. A new
            // object, so the flow emits even when data is the instance it already holds.
            _dataState.value = MsgData(data.more, 0, data.page).apply { list = data.list }
        }
    }

    fun setType(type: Int) {
        this.type = type
    }
}
