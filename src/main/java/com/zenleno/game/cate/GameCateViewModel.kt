package com.zenleno.game.cate

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.GameBean
import com.zenleno.common.bean.GameData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GameCateViewModel: BaseViewModel() {

    private val _dataState = MutableStateFlow(GameData())
    val dataState: StateFlow<GameData> = _dataState.asStateFlow()
    private val request = GameCateRepository()
    var cateId: Int = 0
    private var page: Int = 1

    fun loading() {
        // This is the instance the flow already holds, so loading = 1 changes it in place
        // rather than emitting a new state.
        var data = _dataState.value
        data.loading = 1
        // Set before the request starts, so the list does not ask for the same page again meanwhile.
        viewModelScope.launch(Dispatchers.IO) {
            val content = request.request(cateId, page)
            LogUtil.i(TAG, "game cate data content:$content")
            if (!TextUtils.isEmpty(content)) {
                try {
                    val resultBean = JsonUtil.getObject<GameBean>(GameBean::class.java, content)
                    // The first page replaces the data, later pages are appended to it
                    if (page == 1) {
                        data = resultBean.data!!
                    } else {
                        data = data.copy(list = (data.list + resultBean.data!!.list).toMutableList())
                        data.more = resultBean.data.more
                    }
                    // page only advances after a successful parse, so a failed load retries the
                    // same page; after page 1 loads, page and data.page become 2.
                    page++
                    data.page = page
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else {
                // An empty response only warns when offline.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                }
            }
            // Also reset after a parse failure.
            // A copy, so the flow emits even when data is the instance it already holds.
            _dataState.value = data.copy(loading = 0)
        }
    }
}
