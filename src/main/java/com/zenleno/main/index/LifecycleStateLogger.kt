/*
 * Lifecycle observer for the index screen that passes pause handling to the Jzvd video player. As
 * an object it has one instance, shared by every lifecycle it is added to.
 */
package com.zenleno.main.index

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zenleno.base.util.LogUtil
import cn.jzvd.Jzvd

private object LifecycleStateLogger : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Only ON_PAUSE acts: it logs, then calls Jzvd.goOnPlayOnPause; other events are
            // ignored.
            Lifecycle.Event.ON_PAUSE -> {
                LogUtil.i("index", "====IndexScreen ON_PAUSE====")
                Jzvd.goOnPlayOnPause()
            }
            else -> {}
        }
    }
}
