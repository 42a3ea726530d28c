/*
 * Shows a brief fullscreen activity that closes itself once its window gains focus, logging each
 * focus change.
 */
package com.zenleno.pay.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import com.zenleno.base.util.LogUtil

class AwakePayActivity : ComponentActivity() {

    val TAG: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtil.i(TAG, "onWindowFocusChanged hasFocus:$hasFocus")
        // Losing focus does nothing; the first gain of focus ends the activity.
        if (hasFocus){
            finish()
        }
    }

}
