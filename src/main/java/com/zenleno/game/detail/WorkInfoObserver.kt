/*
 * Copies each WorkInfo update from LiveData, including null, into a produceState value, so
 * composables reading that state update.
 */
package com.zenleno.game.detail

import androidx.compose.runtime.ProduceStateScope
import androidx.lifecycle.Observer
import androidx.work.WorkInfo

private class WorkInfoObserver(private val produceStateScope: ProduceStateScope<WorkInfo?>) : Observer<WorkInfo?> {
    override fun onChanged(workInfo: WorkInfo?) {
        produceStateScope.value = workInfo
    }
}
