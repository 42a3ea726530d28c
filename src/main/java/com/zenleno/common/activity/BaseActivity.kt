/*
 * Base activity and shared Compose title bars. In onCreate the activity draws behind the system
 * bars and sets the status bar icon colour from an overridable hook. A video player gets the first
 * chance to handle a back press. Page start and end are sent to StatManager on resume and pause,
 * except on the splash screen before the user agrees. NavBar and NavBarWithOnClick build a 48dp
 * title row with a centered title and a back image; that image either calls the activity's back
 * handling or a callback the caller passes in.
 */
package com.zenleno.common.activity

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import com.zenleno.common.util.ComplianceUtil
import com.zenleno.splash.SplashActivity
import com.zenleno.stat.StatManager
import cn.jzvd.Jzvd
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R

/**
 * DESC：基类Activity
 */
open class BaseActivity : ComponentActivity() {
    var activity: BaseActivity = this
    /**
     * The property `activity` already produces a JVM getter named getActivity(), so this function
     * is renamed on the JVM to avoid a signature clash.
     */
    @JvmName("getActivityFun") fun getActivity() = activity
    /**
     * Uses the runtime class, so each subclass reports its own simple name to StatManager, not
     * "BaseActivity".
     */
    val TAG = javaClass.simpleName

    /**
     * Read once in onCreate; subclasses return false to get light status bar icons.
     */
    open fun isStatusBarFontBlack(): Boolean {
        return true;
    }

    override fun onBackPressed() {
        // When Jzvd.backPress() returns true, the press counts as handled and the default back
        // handling is skipped.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content now extends under the status bar, which is why NavBar adds statusBarsPadding and
        // NavBarWithOnClick adds a top spacer.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // After onCreate, changing the colour means calling setStatusBarFontBlack directly,
        // because the hook is not read again.
        setStatusBarFontBlack(isStatusBarFontBlack());
    }

    override fun onPause() {
        super.onPause()
        // Every other activity always logs. The splash screen logs only once
        // ComplianceUtil.isAgree() is true. The match is by simple name, so any class named
        // SplashActivity in any package is treated the same way.
        if (javaClass.simpleName != SplashActivity::class.java.simpleName || ComplianceUtil.isAgree()) {
            StatManager.onPageEnd(TAG)
        }
    }

    override fun onResume() {
        super.onResume()
        // Same condition as onPause, so start and end events are normally sent in pairs.
        if (javaClass.simpleName != SplashActivity::class.java.simpleName || ComplianceUtil.isAgree()) {
            StatManager.onPageStart(TAG)
        }
    }

    /**
     * 设置状态栏字体黑色
     */
    fun setStatusBarFontBlack(isFontBlack: Boolean) {
        // Both branches assign the whole flag set, replacing any other systemUiVisibility flags;
        // the light flag gives dark status bar icons.
        if (isFontBlack) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

}

/**
 * Each side row has weight(1f), so the two sides split the leftover width equally and the
 * unweighted title stays centered, whatever rightContent holds.
 */
@Composable
fun NavBar(
    activity: BaseActivity,
    title: String,
    hasBack: Boolean = true,
    modifier: Modifier = Modifier.background(Color.White),
    rightContent: @Composable (RowScope.() -> Unit)
) {
    // statusBarsPadding is added after the caller's modifier, so a background in that modifier
    // also fills the status bar area.
    Column(
        modifier = modifier
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                if (hasBack) {
                    // Clipping with a 24dp radius on a 48dp box makes the touch ripple circular.
                    // The click goes through activity.onBackPressed, so a playing Jzvd video is
                    // handled first.
                    Image(
                        painter = painterResource(id = R.mipmap.X),
                        contentDescription = "",
                        modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .clickable {
                                activity.onBackPressed()
                            }
                    )
                }

            }
            Row(
                modifier = Modifier.align(Alignment.CenterVertically),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = title,
                    color = colorResource(id = R.color.r),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // This row has a fixed 48dp height and centers its content vertically, so rightContent
            // sits on the title's midline.
            Row(
                modifier = Modifier
                    .height(48.dp)
                    .weight(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                rightContent()
            }
        }

    }
}

/**
 * Unlike NavBar, it uses a fixed 24dp top gap instead of real status bar insets, always shows the
 * back image and runs the caller's onclick.
 */
@Composable
fun NavBarWithOnClick(activity: BaseActivity, title: String, onclick: () -> Unit) {
    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //兼容状态栏
        Spacer(modifier = Modifier.padding(top = 24.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // No clip here, so the click ripple covers the full 48dp square.
                Image(
                    painter = painterResource(id = R.mipmap.X),
                    contentDescription = "",
                    modifier = Modifier
                        .size(48.dp).clickable { onclick() }
                )
            }
            Row(
                modifier = Modifier.align(Alignment.CenterVertically),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = title,
                    color = colorResource(id = R.color.r),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // This row is empty but weighted, which balances the left row so the title stays
            // centered.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {

            }
        }

    }
}
