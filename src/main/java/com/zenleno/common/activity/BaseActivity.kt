package com.zenleno.common.activity

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import com.zenleno.common.util.ComplianceUtil
import com.zenleno.splash.SplashActivity
import com.zenleno.stat.StatManager
import com.zenleno.zk

/**
 * DESC：基类Activity
 */
open class BaseActivity : ComponentActivity() {
    var activity: BaseActivity = this
    val TAG = javaClass.simpleName

    open fun isStatusBarFontBlack(): Boolean {
        return true;
    }

    override fun onBackPressed() {
        // When zk.backPress() returns true, the press counts as handled and the default back
        // handling is skipped.
        if (zk.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content draws behind the system bars, so each screen's layout must apply its own insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setStatusBarFontBlack(isStatusBarFontBlack());
    }

    override fun onPause() {
        super.onPause()
        // The splash screen is only reported once the user has agreed; every other page is always
        // reported. This check must stay the same as the one in onResume so page starts and ends
        // pair up.
        if (javaClass.simpleName != SplashActivity::class.java.simpleName || ComplianceUtil.isAgree()) {
            StatManager.onPageEnd(TAG)
        }
    }

    override fun onResume() {
        super.onResume()
        if (javaClass.simpleName != SplashActivity::class.java.simpleName || ComplianceUtil.isAgree()) {
            StatManager.onPageStart(TAG)
        }
    }

    /**
     * 设置状态栏字体黑色
     */
    fun setStatusBarFontBlack(isFontBlack: Boolean) {
        if (isFontBlack) {
            // The light status bar flag gives dark icons. The layout-fullscreen flag is kept in
            // both branches.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

}
