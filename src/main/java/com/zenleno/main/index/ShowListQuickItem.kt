/*
 * Wraps the quick-entry section of the index list: invoking it shows QuickListView over
 * data.quickList and passes each chosen ItemInfo to onQuickListener.
 */
package com.zenleno.main.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zenleno.common.bean.IndexData
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.widget.QuickListView

class ShowListQuickItem(
    private val data: IndexData,
    private val onQuickListener: (ItemInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        QuickListView(list = data.quickList, onQuickListener = onQuickListener)
    }
}
