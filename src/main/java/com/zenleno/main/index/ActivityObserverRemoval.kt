/*
 * Detaches the observer from the activity's lifecycle when the disposable effect is disposed.
 */
package com.zenleno.main.index

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import com.zenleno.common.activity.BaseActivity

/** 生命周期观察者的清理逻辑。 */
public class ActivityObserverRemoval(
    private val activity: BaseActivity,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        activity.lifecycle.removeObserver(observer)
    }
}
