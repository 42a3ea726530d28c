/*
 * Backs the index screen with a paged list and, for logged-in users, a track list. list() shows
 * the cached first page, fetches the current page on the IO dispatcher through IndexRepository,
 * appends later pages or replaces the data for page 1, and publishes on the main thread. track()
 * seeds its flow from its own cache and lets RequestUtil.trackRequest deliver fresh data.
 * loadFirst runs both; loadMore runs only list().
 */
package com.zenleno.main.index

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
import com.zenleno.common.bean.IndexBean
import com.zenleno.common.bean.IndexData
import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.framework.http.OnHttpBeanListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IndexModel : BaseViewModel() {
    private val _listState = MutableStateFlow<IndexData>(IndexData())
    val listState = _listState.asStateFlow()

    private val _trackState = MutableStateFlow<GameData>(GameData())
    val trackState = _trackState.asStateFlow()

    /**
     * Next page to request. It starts at 1 and advances only after a response parses, so a failed
     * page is requested again on the next call.
     */
    private var page = 1

    private val request = IndexRepository()

    fun list() {
        // Only the first request reads the cache, so cached data never replaces pages loaded
        // later.
        if (page == 1) {
            val json = ShareDataUtil.getStrValue("index18")

            if (!TextUtils.isEmpty(json)) {
                val indexBean = JsonUtil.getObject(IndexBean::class.java, json)
                _listState.value = indexBean.data!!
            }
        }

        // loading stays 1 while the request runs and is set back to 0 whatever the outcome. It is
        // set before the request starts, so the list's auto-load check asks for one page at a time.
        _listState.value.loading = 1
        viewModelScope.launch(Dispatchers.IO) {
            var indexData = _listState.value

            val data = request.request(page)

            LogUtil.i(TAG, "Index data content:$data")

            if (!TextUtils.isEmpty(data)) {
                try {
                    val indexBean = JsonUtil.getObject(IndexBean::class.java, data)
                    if (page != 1) {
                        // For example, with 20 items shown and a page 2 response of 20, the copy
                        // holds 40 items and takes the new page's more flag.
                        indexData = indexData.copy(list = (indexData.list + indexBean.data!!.list).toMutableList())
                        indexData.more = indexBean.data!!.more
                    } else {
                        indexData = indexBean.data!!

                        ShareDataUtil.setStrValue("index18", data)
                    }
                    // page now names the next page to request and is also stored on the data:
                    // after page 1 parses, both hold 2.
                    page++
                    indexData.page = page

                    LogUtil.i(TAG, "index size:${indexData.list.size},page:$page")

                } catch (e: Exception) {
                    ToastUtil.show(R.string.E0)
                }
            }

            indexData.loading = 0
            // The data holds Compose state: published on the main thread, never mid-composition.
            withContext(Dispatchers.Main) { _listState.value = indexData }
        }
    }

    fun loadFirst() {
        list()
        track()
    }

    fun loadMore() {
        list()
    }

    fun playVideo(index: Int) {
        _listState.value.list[index].play = 1
        _listState.value.list[index].changePlay = 1
    }

    fun resetVideo() {
        _listState.value.list.forEach {
            it.play = 0
            it.changePlay = 0
        }
    }

    fun track() {
        if (!UserUtil.isLogin()) {
            return
        }
        // The cache is read only while the track list is empty, so it never overwrites track data
        // already fetched.
        if (_trackState.value.list.size <= 0) {
            val json = ShareDataUtil.getStrValue("track")
            if (!TextUtils.isEmpty(json)) {
                val trackBean = JsonUtil.getObject(GameBean::class.java, json)
                _trackState.value = trackBean.data!!
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            var trackData = _trackState.value
            RequestUtil.trackRequest(object : OnHttpBeanListener<GameBean> {
                override fun onSuc(bean: GameBean) {
                    trackData = bean.data!!
                    _trackState.value = trackData
                }

                // A failure leaves the cached or earlier track data published as it is.
                override fun onFail(code: Int, msg: String?) {

                }
            })
        }
    }

}
