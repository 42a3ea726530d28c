/*
 * A cleanup callback that detaches the given observer from its WorkInfo LiveData; it must be the
 * same instance that was registered.
 */
package com.zenleno.game.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo

private class RemoveWorkInfoObserver(private val liveData: LiveData<WorkInfo>, private val observer: Observer<WorkInfo?>) : () -> Unit {
    override fun invoke() {
        liveData.removeObserver(observer)
    }
}
