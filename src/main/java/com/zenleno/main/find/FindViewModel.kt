/*
 * Holds the find screen's data in a StateFlow. list() shows any cached response at once, then
 * fetches fresh data on the IO dispatcher through FindRepository, caches it and publishes it on
 * the main thread. Once a fetch has parsed, later list() calls return at once. playVideo and
 * resetVideo change the play flags of the shown items in place, without emitting a new value.
 */
package com.zenleno.main.find

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.bean.FindBean
import com.zenleno.common.bean.FindData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FindViewModel : BaseViewModel() {
    private val findRepository = FindRepository()

    private val _findState = MutableStateFlow<FindData>(FindData())
    val findState = _findState.asStateFlow()

    /**
     * Set only after a response parses, so an empty or unparsable response lets the next list()
     * call fetch again.
     */
    private var isLoaded = false

    fun list() {
        if (isLoaded) {
            return
        }

        val json = ShareDataUtil.getStrValue("find")
        if (!TextUtils.isEmpty(json)) {
            val findBean = JsonUtil.getObject(FindBean::class.java, json)
            _findState.value = findBean.data!!
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Starts from the value already shown, so an empty or unparsable response republishes
            // that same data unchanged.
            var findData = findState.value

            val data = findRepository.request()
            if (!TextUtils.isEmpty(data)) {
                LogUtil.i(TAG, "find data:$data")
                try {
                    findData = JsonUtil.getObject(FindBean::class.java, data).data!!
                    LogUtil.i(TAG, "find size:${findData.list.size}")
                    // The cache is written only after parsing succeeds, so it holds only a
                    // parsable response.
                    ShareDataUtil.setStrValue("find", data)
                    isLoaded = true
                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            }

            // The data holds Compose state: published on the main thread, never mid-composition.
            withContext(Dispatchers.Main) { _findState.value = findData }

        }
    }

    fun playVideo(index: Int) {
        LogUtil.i("find", "playVideo index:$index")
        // changePlay marks an item already switched to playing, so calling again for the same
        // index does nothing until resetVideo clears both flags.
        if (_findState.value.list[index].changePlay != 1) {
            LogUtil.i("find", "playVideo index play")
            _findState.value.list[index].play = 1
            _findState.value.list[index].changePlay = 1
        }
    }

    fun resetVideo() {
        LogUtil.i("find", "resetVideo ")
        _findState.value.list.forEach {
            it.play = 0
            it.changePlay = 0
        }
    }
}
