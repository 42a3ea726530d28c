/*
 * Loads the rank list into a state flow for observers. A cached copy stored under the "rank" key
 * is shown first, then a network response replaces it. The fetch runs on the IO dispatcher in
 * viewModelScope, and a response that parses is saved raw for the next cached start.
 */
package com.zenleno.main.rank

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.GameBean
import com.zenleno.common.bean.GameData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RankViewModel : BaseViewModel() {

    private val rankRepository = RankRepository()
    private var isLoaded = false
    private val _rankState = MutableStateFlow(GameData())
    val rankState: StateFlow<GameData> = _rankState.asStateFlow()

    fun list() {
        // Only a parsed response sets this flag, so an empty or failed fetch is retried on the
        // next call.
        if (isLoaded) return
        val data = ShareDataUtil.getStrValue("rank")
        if (!TextUtils.isEmpty(data)) {
            val gameData = JsonUtil.getObject(GameBean::class.java, data)
            _rankState.value = gameData.data!!
        }
        viewModelScope.launch(Dispatchers.IO) {
            var isOk = false
            // Starts from the current state, so an empty or unparsable response re-emits the
            // cached value unchanged.
            var gameData = _rankState.value
            val result = rankRepository.request()
            if (!TextUtils.isEmpty(result)) {
                LogUtil.i(TAG, "rank data:$result")
                try {
                    gameData = JsonUtil.getObject(GameBean::class.java, result).data!!
                    ShareDataUtil.setStrValue("rank", result)
                    isLoaded = true
                    isOk = true
                } catch (_: Exception) {
                }
                // The toast appears only when a non-empty response fails to parse.
                if (!isOk) ToastUtil.show(R.string.E0)
            }
            _rankState.value = gameData
        }
    }
}
