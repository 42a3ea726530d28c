package com.zenleno.game.list

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.GameListBean
import com.zenleno.common.bean.GameListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameListViewModel : BaseViewModel() {

    private val _dataState = MutableStateFlow(GameListData())
    val dataState: StateFlow<GameListData> = _dataState.asStateFlow()
    private var page = 1
    private val request = GameListRepository()
    var listId: Int = 0

    /**
     * Fetches only while the list is empty and no load runs, so repeated calls (the home tab calls
     * it on every composition) don't fetch again.
     */
    fun fistLoad() {
        if (_dataState.value.list.size <= 0 && _dataState.value.loading == 0) {
            loading()
        }
    }

    /**
     * Page 1 replaces the whole data. Later pages append their items and take the new "more" flag.
     */
    fun loading() {
        var data = _dataState.value
        data.loading = 1
        // Set before the request starts, so the list does not ask for the same page again meanwhile.
        viewModelScope.launch(Dispatchers.IO) {
            val content = request.request(listId, page)
            LogUtil.i(TAG, "game list data content:$content")
            if (!TextUtils.isEmpty(content)) {
                try {
                    val res = JsonUtil.getObject(
                        GameListBean::class.java, content
                    )
                    if (page == 1) {
                        data = res.data!!
                    } else {
                        data = data.copy(list = (data.list + res.data!!.list).toMutableList())
                        data.more = res.data.more
                    }
                    LogUtil.i(TAG, "game list more:${data.more}, data more:${res.data.more},size:${data.list.size}")
                    // The counter advances only after a successful parse, so a failed call retries
                    // the same page. For example, after page 1 loads, page and data.page both
                    // become 2.
                    data.page = ++page
                } catch (e: Exception) {
                    // Covers bad JSON and a null data field. The page is left unchanged.
                    ToastUtil.show(R.string.E0)
                }
            } else {
                // An empty reply shows a toast only when offline.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                }
            }
            // A copy, so the flow emits even when data is the instance it already holds.
            // The data holds Compose state: published on the main thread, never mid-composition.
            withContext(Dispatchers.Main) { _dataState.value = data.copy(loading = 0) }
        }
    }

    fun playVideo(index: Int) {
        LogUtil.i("game list", "playVideo index:$index")
        // changePlay stops repeat calls for an item from setting play again until resetVideo()
        // clears it. index must be inside the list.
        if (_dataState.value.list[index].changePlay != 1) {
            LogUtil.i("game list", "playVideo index play")
            _dataState.value.list[index].play = 1
            _dataState.value.list[index].changePlay = 1
        }
    }

    fun resetVideo() {
        LogUtil.i("game list", "resetVideo ")
        for (data in _dataState.value.list) {
            data.play = 0
            data.changePlay = 0
        }
    }
}
