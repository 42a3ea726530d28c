/*
 * Refreshes the mine screen on every resume by asking UserUtil to fetch user info, then copying
 * the stored user string and unread-message string into two Compose states.
 */
package com.zenleno.main.mine

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.Cache
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.UserUtil

/**
 * 我的页面的生命周期监听
 */
internal class MineScreenObserver(
    private val activity: BaseActivity,
    private val state: MutableState<String>,
    private val msgData: MutableState<String>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Other events are ignored; the stored values are read right after tryInfo is called, so
        // they hold whatever is saved at that moment.
        if (event == Lifecycle.Event.ON_RESUME) {
            LogUtil.i("mine", "====MineScreen ON_RESUME====")
            //获取用户信息
            UserUtil.tryInfo(activity)
            //读取用户信息
            state.value = ShareDataUtil.getStrValue("user")
            //读取未读信息
            msgData.value = ShareDataUtil.getStrValue(Cache.CACHE_MSG_UNREAD)
        }
    }
}
