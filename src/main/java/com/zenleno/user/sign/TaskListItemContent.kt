/*
 * Renders the task item at a given list index, handing each one the shared task listener; the
 * index must lie within items.
 */
package com.zenleno.user.sign

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zenleno.common.bean.ItemInfo

class TaskListItemContent(
    private val items: List<ItemInfo>,
    private val onTaskListener: (ItemInfo) -> Unit
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {

        val result = items[index]
        TaskItem(result, onTaskListener)

    }

}
