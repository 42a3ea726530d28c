package com.zenleno.game.subject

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

class GameSubjectViewModel : BaseViewModel() {

    private val _dataState = MutableStateFlow(GameData())
    val dataState: StateFlow<GameData> = _dataState.asStateFlow()

    private var page = 1

    private val request = GameSubjectRepository()

    var subjectId = 0

    fun loading() {
        var data = _dataState.value
        data.loading = 1
        // Set before the request starts, so the list does not ask for the same page again meanwhile.
        viewModelScope.launch(Dispatchers.IO) {
            val content = request.request(subjectId,page)
            LogUtil.i(TAG, "game subject data content:$content")
            if (!TextUtils.isEmpty(content)) {
                // A parse error or a missing data field lands in the catch, so the toast shows and
                // page stays unchanged.
                try {
                    val article = JsonUtil.getObject(GameBean::class.java,content)
                    if (page == 1) {
                        // The first page replaces the current data entirely
                        data = article.data!!
                    } else {
                        data = data.copy(list = (data.list + article.data!!.list).toMutableList())
                        data.more = article.data!!.more
                    }
                    // The page advances only after a successful parse, so the next call retries a
                    // failed page. After page 1 loads, page and data.page both become 2.
                    page += 1
                    data.page = page
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else {
                // An empty response shows a toast only when offline.
                val isConnected = NetworkUtil.isConnected()
                if (!isConnected) {
                    ToastUtil.show(R.string.b)
                }
            }
            // Loading is cleared on every path, including failures.
            // A copy, so the flow emits even when data is the instance it already holds.
            _dataState.value = data.copy(loading = 0)
        }
    }
}
