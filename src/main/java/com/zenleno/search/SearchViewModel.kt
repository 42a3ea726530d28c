package com.zenleno.search

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.Constant
import com.zenleno.common.bean.GameBean
import com.zenleno.common.bean.GameData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchViewModel : BaseViewModel() {

    private val repspository = SearchRepository()
    private val _dataState = MutableStateFlow(GameData())
    val dataState: StateFlow<GameData> = _dataState.asStateFlow()
    /**
     * Next page to request; set back to 1 by search and advanced only after a page parses.
     */
    var page = 1
    var keyword = ""
    fun loadMore() {
        // data starts as the very object held by the state flow, so these writes change the
        // current state in place.
        var data: GameData =  _dataState.value
        data.loading = 1
        // Set before the request starts, so the list does not ask for the same page again meanwhile.
        viewModelScope.launch(Dispatchers.IO) {
            val json = repspository.searchRequest(keyword, page)
            LogUtil.i(TAG, "game cate data content:$json")
            if (!TextUtils.isEmpty(json)) {
                try {
                    val gameBean = JsonUtil.getObject(GameBean::class.java, json)
                    // Page 1 replaces the whole state with the response; later pages append to a
                    // copy of the list (the screen keeps reading the one it holds) and take the new
                    // more flag.
                    if (page == 1) {
                        data = gameBean.data!!
                    } else {
                        data = data.copy(list = (data.list + gameBean.data!!.list).toMutableList())
                        data.more = gameBean.data.more
                    }
                    // Skipped when parsing throws, so the next call retries the same page.
                    page++
                    data.page = page
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else {
                // An empty body while connected shows no message.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                }
            }
            // A copy, so the flow emits even when data is the instance it already holds.
            _dataState.value = data.copy(loading = 0)
        }
    }

    /**
     * page is reset before the request so the result replaces the state instead of appending.
     */
    fun search(ketword: String) {
        this.page = 1
        this.keyword = ketword
        viewModelScope.launch(Dispatchers.IO) {
            val json = repspository.searchRequest(ketword, page)
            LogUtil.i(TAG, "Search data content:$json")
            if (!TextUtils.isEmpty(json)) {
                // A reply that does not parse shows the error toast, as loadMore's does.
                val gameBean = try { JsonUtil.getObject(GameBean::class.java, json) } catch (e: Exception) { ToastUtil.show(R.string.E0); return@launch }
                if (gameBean.code == Constant.CODE_SUCCESS) {
                    // An empty list still replaces the state and advances page.
                    if (gameBean.data!!.list.size <= 0) {
                        ToastUtil.show(R.string.H0)
                    }
                    page++
                    gameBean.data.page = page
                    _dataState.value = gameBean.data
                } else {
                    ToastUtil.show(gameBean.msg)
                }
            }
        }
    }
}
