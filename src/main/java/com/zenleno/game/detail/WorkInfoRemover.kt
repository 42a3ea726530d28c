/*
 * Wraps a WorkInfo LiveData and its observer as a no-argument function that detaches the observer
 * when called.
 */
package com.zenleno.game.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo

internal class WorkInfoRemover(
    private val liveData: LiveData<WorkInfo>,
    private val observer: Observer<WorkInfo?>,
) : () -> Unit {

    override fun invoke() {
        liveData.removeObserver(observer)
    }
}
