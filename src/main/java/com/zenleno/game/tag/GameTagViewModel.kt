package com.zenleno.game.tag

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

class GameTagViewModel: BaseViewModel() {

    private val _dataState = MutableStateFlow<GameData>(GameData())
    val dataState: StateFlow<GameData> = _dataState.asStateFlow()

    private var page = 1
    var tagId = 0
    private val request = GameTagRepository()

    fun loading() {
        var data = _dataState.value
        data.loading = 1
        // Set before the request starts, so the list does not ask for the same page again meanwhile.
        viewModelScope.launch(Dispatchers.IO) {

            val result = request.request(tagId, page)
            LogUtil.i(TAG, "game type data content:$result")
            if (!TextUtils.isEmpty(result)) {
                try {
                    val bean = JsonUtil.getObject(GameBean::class.java, result)
                    // The first page replaces the data, later pages are appended to it
                    if (page == 1) {
                        // A null data field throws here, which the catch below turns into the
                        // error toast.
                        data = bean.data!!
                    } else {
                        data = data.copy(list = (data.list + bean.data!!.list).toMutableList())
                        data.more = bean.data.more
                    }
                    // The page advances only after a successful parse, so an empty or failed
                    // response retries the same page on the next call.
                    page++
                    data.page = page
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.b)
            }
            // Runs on every path, including parse failures, so loading always ends at 0.
            // A copy, so the flow emits even when data is the instance it already holds.
            _dataState.value = data.copy(loading = 0)
        }
    }
}
