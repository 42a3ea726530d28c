/*
 * Loads a game's detail and sends star and collect requests for it, each on an IO coroutine in
 * viewModelScope through GameDetailRepository. Every raw response is logged and parsed with
 * JsonUtil. A parsed detail replaces uiState, which starts as an empty GameDetailBean. Star and
 * collect results go out as one-off events on starState and collectState. A successful star or
 * collect edits the data object already inside uiState rather than replacing it, so a detail with
 * non-null data must have loaded first.
 */
package com.zenleno.game.detail

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.Constant
import com.zenleno.common.bean.StarInfo
import com.zenleno.common.util.UserUtil
import com.zenleno.framework.bean.SimpleBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameDetailViewModel : BaseViewModel() {
    private val _uiState = MutableStateFlow(GameDetailBean())
    val uiState: StateFlow<GameDetailBean> = _uiState.asStateFlow()

    /**
     * No replay and no buffer: an event emitted while nothing collects is lost, and emit suspends
     * until every current collector has taken it.
     */
    private val _collectState = MutableSharedFlow<SimpleBean>()
    val collectState: SharedFlow<SimpleBean> = _collectState.asSharedFlow()

    private val _starState = MutableSharedFlow<SimpleBean>()
    val starState: SharedFlow<SimpleBean> = _starState.asSharedFlow()

    val repspository = GameDetailRepository()

    fun gameDetailRequest(gid: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val content = repspository.gameDetailRequest(gid)
            LogUtil.i(TAG, "game detail data content:$content")
            if (!TextUtils.isEmpty(content)) {
                val gameDetailBean =
                    JsonUtil.getObject(GameDetailBean::class.java, content)
                gameDetailBean?.let {
                    // An empty or unparsable response keeps the previous state. Set on the main
                    // thread: the data holds Compose state, which a composition in progress must
                    // not see before it was created.
                    withContext(Dispatchers.Main) { _uiState.value = gameDetailBean }
                }
            }
        }
    }

    /**
     * 点赞
     */
    fun gameDoStarRequest(gid: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val content = repspository.gameDoStarRequest(gid)
            LogUtil.i(TAG, "game star data content:$content")
            if (TextUtils.isEmpty(content)) {
                return@launch
            }
            val bean =
                JsonUtil.getObject(SimpleBean::class.java, content) ?: return@launch
            // Only a success code updates local state and emits; any other code ends silently with
            // no event, as does an empty or unparsable response.
            if (bean.code == Constant.CODE_SUCCESS) {
                //更改点赞状态
                changeStarStatus(1)
                _starState.emit(bean)
            }
        }
    }

    /**
     * The object held by uiState is changed in place, so the StateFlow value stays the same and
     * emits nothing; the UI sees the change only through the data's own fields. Throws if data or
     * UserUtil.user is null. Each call appends another entry, even for a user already in the list.
     */
    fun changeStarStatus(status: Int) {
        _uiState.value.data!!.apply {
            changeStarStatus = status
            starStatus = status
            val list = starList
            list.add(
                StarInfo(
                    UserUtil.user!!.nickname,
                    UserUtil.user!!.head,
                    UserUtil.user!!.uid.toInt()
                )
            )
            starList = list
        }
    }

    /**
     * Same in-place update as changeStarStatus, for the collect fields only, and it likewise
     * throws on null data.
     */
    fun changeCollectStatus(status: Int) {
        _uiState.value.data!!.apply {
            changeCollectStatus = status
            collectStatus = status
        }
    }

    /**
     * 收藏
     */
    fun gameDoCollectRequest(gid: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val content = repspository.gameDoCollectRequest(gid)
            LogUtil.i(TAG, "game collect data content:$content")
            if (TextUtils.isEmpty(content)) {
                return@launch
            }
            val bean = JsonUtil.getObject(SimpleBean::class.java, content) ?: return@launch
            // Unlike the star request, every parsed response is emitted, failures included, and
            // before the local state changes, so a collector may still read the old collectStatus.
            _collectState.emit(bean)
            if (bean.code == Constant.CODE_SUCCESS) {
                //更改收藏状态
                changeCollectStatus(1)
            }
        }
    }
}
