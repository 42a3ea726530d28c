/*
 * Builds the task-centre and assist sections from the first two entries of MineData.list, each
 * placed after a 10 dp spacer.
 */
package com.zenleno.main.mine

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.MineData

@Composable
fun LazyItemScope.MineListItem(data: MutableState<MineData>, activity: BaseActivity) {
    // Only indexes 0 and 1 draw anything: an empty list shows nothing, a one-entry list shows only
    // the task centre, and entries from index 2 on are skipped.
    data.value.list.forEachIndexed { index, mineInfo ->
        if (index == 0) {
            Spacer(modifier = Modifier.fillMaxWidth().height(10.dp))
            TaskCenterList(data.value.list[0].list, TaskCenterClickAction(activity))
        } else if (index == 1) {
            Spacer(modifier = Modifier.fillMaxWidth().height(10.dp))
            AssistList(data.value.list[1].list, AssistClickAction(activity))
        }
    }
}
