package com.zenleno.game.collect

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

class GameCollectViewModel : BaseViewModel() {

    private val _dataState = MutableStateFlow(GameData())
    val dataState: StateFlow<GameData> = _dataState.asStateFlow()

    private var page = 1
    private val request = GameCollectRepository()

    fun loading() {
        var gameData = _dataState.value
        gameData.loading = 1
        // Set before the request starts, so the list does not ask for the same page again meanwhile.
        viewModelScope.launch(Dispatchers.IO) {

            val content = request.request(page)
            LogUtil.i(TAG, "game collect data content:$content")
            if (!TextUtils.isEmpty(content)) {
                try {
                    val bean = JsonUtil.getObject(GameBean::class.java, content)
                    if (page == 1) {
                        // First page replaces the current data
                        gameData = bean.data!!
                    } else {
                        gameData = gameData.copy(list = (gameData.list + bean.data!!.list).toMutableList())
                        gameData.more = bean.data!!.more
                    }
                    // Stores the next page to request. Only a successful parse advances it, so a
                    // failed call asks for the same page again. Example: page 1 loads, then page
                    // becomes 2.
                    gameData.page = ++page
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else if (!NetworkUtil.isConnected) {
                ToastUtil.show(R.string.b)
            }

            // Every path reaches this line, including failures and empty content, so loading
            // always goes back to 0.
            // A copy, so the flow emits even when gameData is the instance it already holds.
            _dataState.value = gameData.copy(loading = 0)
        }
    }
}
