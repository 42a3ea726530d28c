package com.zenleno.user.track

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.GameBean
import com.zenleno.common.bean.GameData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Pages the track list; a cached first page is shown at once when page is 1, then the network
 * result replaces or extends it.
 */
class TrackViewModel : BaseViewModel() {
    private val _uiState = MutableStateFlow(GameData())
    val uiState = _uiState.asStateFlow()

    private val request = TrackRepository()

    /**
     * Next page to request; it advances only after a response parses, so a failed page is asked
     * for again on the next call.
     */
    private var page = 1
    fun loading() {
        // Show the cached first page before the network result arrives
        if (page == 1) {
            val content = ShareDataUtil.getStrValue("track")
            if (!TextUtils.isEmpty(content)) {
                val gameBean = JsonUtil.getObject(GameBean::class.java, content)
                _uiState.value = gameBean.data!!
            }
        }
        var data = _uiState.value
        data.loading = 1
        // Set before the request starts, so the list does not ask for the same page again meanwhile.
        viewModelScope.launch(Dispatchers.IO) {
            val gameData: String? = request.request(page)
            LogUtil.i(TAG, "track data content:$gameData")
            if (!TextUtils.isEmpty(gameData)) {
                try {
                    val gameBean = JsonUtil.getObject(GameBean::class.java, gameData)
                    // Later pages append to a copy of the shown list; only page 1 replaces it and
                    // overwrites the cached copy.
                    if (page != 1) {
                        data = data.copy(list = (data.list + gameBean.data!!.list).toMutableList())
                        data.more = gameBean.data!!.more
                    } else {
                        data = gameBean.data!!
                        // Stored raw, so the next first-page load can parse it before the network
                        // answers.
                        ShareDataUtil.setStrValue("track", gameData!!)
                    }
                    page++
                    data.page = page
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.b)
            }
            // Cleared on every path, including empty or unparsable responses, so loading never
            // stays at 1. A copy, so the flow emits even when data is the instance it already holds.
            _uiState.value = data.copy(loading = 0)
        }
    }
}
