/*
 * Loads pages of games for one type into a StateFlow that the type screen collects. Call setType
 * before loading, because type starts at 0 and is sent with every request. Each loading() call
 * marks the current data as loading, fetches the current page on the IO dispatcher, then merges or
 * replaces the list. It then publishes a copy with loading = 0. page moves forward only after a
 * successful parse, so a failed call asks for the same page next time.
 */
package com.zenleno.game.type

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

class GameTypeViewModel : BaseViewModel() {

    private val _dataState = MutableStateFlow(GameData())
    val dataState: StateFlow<GameData> = _dataState.asStateFlow()
    private val request = GameTypeRepository()
    private var type: Int = 0
    private var page: Int = 1

    fun setType(type: Int) {
        this.type = type
    }

    fun loading() {
        // loading = 1 is set on the held instance, so the list does not ask again meanwhile
        var data = _dataState.value
        data.loading = 1
        viewModelScope.launch(Dispatchers.IO) {
            // Empty content means nothing came back. The network toast shows only when offline,
            // and in every case data is published again with loading cleared.
            val content = request.request(type, page)
            LogUtil.i(TAG, "game type data content:$content")
            if (!TextUtils.isEmpty(content)) {
                try {
                    // A parse failure, or a response without data (the !! below), is caught and
                    // shown as a toast. The list and page are then left unchanged.
                    val resultBean = JsonUtil.getObject(GameBean::class.java, content)
                    // The first page replaces the data, later pages are appended to it
                    if (page == 1) {
                        data = resultBean.data!!
                    } else {
                        // For example, with 20 games held and 20 more on page 2, the new list
                        // holds 40 and page becomes 3.
                        data = data.copy(list = (data.list + resultBean.data!!.list).toMutableList())
                        data.more = resultBean.data.more
                    }
                    page++
                    data.page = page
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                }
            }
            // A copy, so the flow emits even when data is the instance it already holds.
            _dataState.value = data.copy(loading = 0)
        }
    }
}
