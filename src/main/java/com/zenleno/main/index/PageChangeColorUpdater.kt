/*
 * Collects pager page indexes. For each index it looks up the banner in the current index data and
 * uses that banner's colour for the navigation bar.
 */
package com.zenleno.main.index

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.zenleno.base.util.LogUtil
import com.zenleno.common.bean.IndexData
import kotlinx.coroutines.flow.FlowCollector

/** 轮播页切换时记录日志，并按当前轮播项的颜色设置导航栏颜色。 */
private class PageChangeColorUpdater(
    private val colorNavBar: MutableState<Color>,
    private val dataState: State<IndexData>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        LogUtil.i("", "page change to $value")
        // Reads the state when the value is emitted, so the newest data is used.
        val bannerList = getBannerList(dataState.value)
        // An index past the end of the list keeps the old colour; e.g. page 3 with 3 banners.
        if (bannerList.size > value) {
            val itemInfo = bannerList[value]
            colorNavBar.value = Color(itemInfo.color)
        }
    }
}
