/*
 * Cleanup result for a disposable effect: dispose removes the observer from the activity's
 * lifecycle, so it stops getting events.
 */
package com.zenleno.main.mine

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver

import com.zenleno.common.activity.BaseActivity

class ObserverDisposable(
    private val activity: BaseActivity,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        activity.lifecycle.removeObserver(observer)
    }
}
