/*
 * Sends an invite stat request on the IO dispatcher inside the activity's lifecycleScope, which
 * cancels it when the activity is destroyed, then logs the returned data.
 */
package com.zenleno.common.util

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.zenleno.base.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object StatUtil {

    fun invite( activity: ComponentActivity,type:Int,event:Int) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            var data = RequestUtil.statInviteRequest(type,event) as String
            LogUtil.i("", "stat invite data content:$data")

        }
    }
}
