/*
 * Loads a paged list of invite tasks from InviteInexRepository and claims draws on those tasks,
 * exposing the list as a StateFlow and each draw response as a SharedFlow. loading() fetches the
 * current page on the IO dispatcher, replaces the list on page 1 or appends to it on later pages,
 * advances the page counter and then publishes a fresh state object on the main thread. draw()
 * sends a draw request, emits the parsed response and, when the code marks success, updates the
 * matching task's status in place through changeTaskStatus. Both show a toast on a parse failure,
 * or on an empty response when the network is down.
 */
package com.zenleno.user.invite.inex

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.Constant
import com.zenleno.common.bean.InviteInexBean
import com.zenleno.common.bean.InviteInexData
import com.zenleno.common.bean.InviteInexInfo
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

class InviteInexViewModel : BaseViewModel() {
    private val _dataState = MutableStateFlow(InviteInexData())
    val dataState: StateFlow<InviteInexData> = _dataState.asStateFlow()

    private val _drawState = MutableSharedFlow<SimpleBean>()
    val drawState: SharedFlow<SimpleBean> = _drawState.asSharedFlow()

    /**
     * Next page to request; it advances only after a parsed response, so a failed load retries the
     * same page.
     */
    private var page = 1

    private val request = InviteInexRepository()

    /**
     * Finds the task by id and sets both changeStatus and status on that same object; the
     * StateFlow is not reassigned, and an unknown id changes nothing.
     */
    fun changeTaskStatus(item: InviteInexInfo, status: Int) {
        LogUtil.i(TAG, "id:${item.id},status:$status")
        val task = _dataState.value.list.firstOrNull { it.id == item.id }
        if (task != null) {
            LogUtil.i(TAG, "id:${task.id}")
            task.changeStatus = status
            task.status = status
            LogUtil.i(TAG, "task:$task")
        }
        LogUtil.i(TAG, "value:${_dataState.value}")
    }

    fun draw(info: InviteInexInfo, status: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            var simpleBean: SimpleBean? = null
            // A null or empty reply shows a toast only when the network is down, otherwise it ends
            // silently.
            val content: String? = request.drawRequest(info.id)
            LogUtil.i(TAG, "invite draw data content:$content")
            if (!TextUtils.isEmpty(content)) {
                try {
                    simpleBean = JsonUtil.getObject(SimpleBean::class.java, content)
                    // Emitted whatever its code, so collectors also see failed draws; a null parse
                    // result throws here and takes the toast path.
                    _drawState.emit(simpleBean!!)
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                    return@launch
                }

                try {
                    // 1000 marks a successful draw
                    if (simpleBean!!.code == Constant.CODE_SUCCESS) {
                        changeTaskStatus(info, status)
                    }
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                }
            }
        }
    }

    fun loading() {
        viewModelScope.launch(Dispatchers.IO) {
            var data = _dataState.value
            data.loading = 1
            val content: String? = request.request(page)
            LogUtil.i(TAG, "invite inex data content:$content")
            if (!TextUtils.isEmpty(content)) {
                try {
                    val bean = JsonUtil.getObject(InviteInexBean::class.java, content)
                    // Page 1 replaces the whole state with the server's data; later pages append,
                    // e.g. 10 held plus 10 fetched gives 20, and take the server's more flag.
                    if (page == 1) {
                        data = bean.data!!
                    } else {
                        data.list = (data.list + bean.data!!.list).toMutableList()
                        data.more = bean.data!!.more
                    }
                    // After a parse on page 1, page becomes 2, and data.page stores that next
                    // page.
                    page++
                    data.page = page
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.show(R.string.E0)
                }
            } else {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                }
            }
            // This runs on failure too, so loading always ends at 0 and the state is always
            // reassigned: a new object, so the flow emits even when data is the instance it holds.
            // The data holds Compose state: published on the main thread, never mid-composition.
            withContext(Dispatchers.Main) { _dataState.value = InviteInexData(data.more, 0, data.page).apply { list = data.list } }
        }
    }
}
