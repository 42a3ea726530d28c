/*
 * Fetches the newbie task list, claims a single task and updates that task's status after a
 * successful claim. loading and draw run their network calls on the IO dispatcher; the list goes
 * out through a state flow set on the main thread, and each parsed claim response goes out through
 * a shared flow. changeTaskStatus edits a task inside the published list rather than publishing a
 * new list.
 */
package com.zenleno.user.newbie

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.Constant
import com.zenleno.common.bean.TaskBean
import com.zenleno.common.bean.TaskData
import com.zenleno.common.bean.TaskInfo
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

class NewbieViewModel : BaseViewModel() {
    private val _dataState = MutableStateFlow(TaskData())
    val dataState: StateFlow<TaskData> = _dataState.asStateFlow()

    /**
     * No replay: a claim result emitted while nothing collects is dropped.
     */
    private val _drawState = MutableSharedFlow<SimpleBean>()
    val drawState: SharedFlow<SimpleBean> = _drawState.asSharedFlow()

    private val request = NewbieRepository()

    fun loading() {
        viewModelScope.launch(Dispatchers.IO) {
            // Starting from the current value means an empty or unparsable response republishes
            // what is already shown.
            var data = _dataState.value
            val content = request.listRequest()
            LogUtil.i(TAG, "task data content:$content")

            if (!TextUtils.isEmpty(content)) {
                try {
                    val taskBean: TaskBean = JsonUtil.getObject(TaskBean::class.java, content)
                    data = taskBean.data!!
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            } else if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.b)
            }
            // The data holds Compose state: published on the main thread, never mid-composition.
            withContext(Dispatchers.Main) { _dataState.value = data }
        }
    }

    /**
     * Matches by id only; an id missing from the list leaves everything unchanged, and the flow
     * value is never reassigned.
     */
    fun changeTaskStatus(item: TaskInfo, status: Int) {
        LogUtil.i(TAG, "id:" + item.id + ",status:" + status)
        val task = _dataState.value.list.find { it.id == item.id }
        if (task != null) {
            LogUtil.i(TAG, "id:" + task.id)
            task.changeStatus = status
            task.status = status
            LogUtil.i(TAG, "task:$task")
        }
        LogUtil.i(TAG, "value:${_dataState.value}")
    }

    fun draw(info: TaskInfo, status: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val content = request.drawRequest(info.id)
            LogUtil.i(TAG, "draw task data content:$content")

            var bean: SimpleBean

            // An empty body ends the call with no emission, showing the network toast only when
            // offline.
            if (TextUtils.isEmpty(content)) {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                }
                return@launch
            } else {
                try {
                    bean = JsonUtil.getObject(SimpleBean::class.java, content)
                    // Emitted before the code check, so collectors receive failed claims too.
                    _drawState.emit(bean)
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                    return@launch
                }
            }

            try {
                // Only a success code changes the task; a non-success code leaves its status as it
                // was.
                if (bean.code == Constant.CODE_SUCCESS) {
                    changeTaskStatus(info, status)
                }
            } catch (e: Exception) {
                ToastUtil.show(R.string.E0)
            }
        }
    }
}
