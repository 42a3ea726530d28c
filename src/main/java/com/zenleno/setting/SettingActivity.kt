/*
 * Builds a Compose settings screen with these rows: the stored user's mobile, two agreement pages
 * and an account logoff page opened in H5Activity, a personalization toggle, the image disk cache
 * size with a clear action, and a version check. Below them sit a logout button and a footer.
 * Login state is the "user" string read from ShareDataUtil, where an empty string means no user.
 * SettingActivity only hosts the nav bar and SettingScreen, which rereads stored values on each
 * composition.
 */
package com.zenleno.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import coil.imageLoader
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.bean.UserData
import com.zenleno.common.util.DialogUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.common.util.VersionUtil
import com.zenleno.common.widget.CommonBtn
import com.zenleno.common.widget.MenuItemView
import com.zenleno.h5.H5Activity
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Only sets the Compose content: a themed full-size surface holding a nav bar above the settings
 * list, with all behavior living in SettingScreen.
 */
class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity, stringResource(R.string.navbar_setting)) {}
                        SettingScreen(activity)
                    }
                }
            }
        }
    }
}

@Composable
fun SettingScreen(activity: BaseActivity) {
    val context = LocalContext.current
    // Holds the stored "user" string and is overwritten from storage on each composition; the
    // logoff row and the logout button both treat an empty value as logged out.
    val userStr = remember { mutableStateOf("") }
    userStr.value = ShareDataUtil.getStrValue("user")!!
    // The JSON becomes a UserData only when the string is non-empty, so with no stored user the
    // mobile row shows an empty value.
    val user = if (userStr.value.isNotEmpty()) JsonUtil.getObject(
        UserData::class.java, ShareDataUtil.getStrValue("user")!!
    ) else null
    Column(
        modifier = Modifier.fillMaxSize(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        MenuItemView(stringResource(R.string.J0), user?.mobile ?: "")
        MenuItemView(stringResource(R.string.U0), "", true) {
            context.startActivity(Intent(context, H5Activity::class.java).apply {
                putExtra("url", UrlUtil.userProtocol())
                putExtra("title", context.getString(R.string.U0))
            })
        }
        MenuItemView(stringResource(R.string.O0), "", true) {
            context.startActivity(Intent(context, H5Activity::class.java).apply {
                putExtra("url", UrlUtil.privacyProtocol())
                putExtra("title", context.getString(R.string.O0))
            })
        }
        MenuItemView(stringResource(R.string.N0), "", true) {
            if (userStr.value.isEmpty()) {
                ToastUtil.show(R.string.t1)
            } else {
                // Unlike the two agreement rows, the logoff page gets only a url extra and no
                // title.
                context.startActivity(Intent(context, H5Activity::class.java).apply { putExtra("url", UrlUtil.logoff()) })
            }
        }
        val personalize = ShareDataUtil.getIntValue("personalize")
        val personalizeState = remember { mutableStateOf(false) }
        // A stored personalize value of 0 means on and shows R0; any other value shows Q0.
        personalizeState.value = personalize == 0
        val personalizeTitle = stringResource(R.string.P0)
        MenuItemView(personalizeTitle, if (personalizeState.value) stringResource(R.string.R0) else stringResource(R.string.Q0)) {
            // The branch tests the int read during this composition; writing personalizeState
            // triggers recomposition, which reads the stored value again, so the next tap sees the
            // new setting. Example: with 0 stored, a tap writes 1 and the label becomes Q0.
            if (personalize == 0) {
                ShareDataUtil.setIntValue("personalize", 1)
                personalizeState.value = false
            } else {
                ShareDataUtil.setIntValue("personalize", 0)
                personalizeState.value = true
            }
        }
        // The app's loader (App.newImageLoader), whose disk cache holds the images the screens load.
        val imageLoader = context.imageLoader
        val diskCache = imageLoader.diskCache!!
        // Coil reports the cache size in bytes, and the row shows that raw number as read during
        // composition.
        val size = diskCache.size
        println("Disk cache size: $size")
        MenuItemView(stringResource(R.string.K0), size.toString()) {
            // Clearing runs on the IO dispatcher in the activity's lifecycle scope, which keeps
            // the file deletion off the main thread and ties the job to the activity's lifetime.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                imageLoader.diskCache?.let {
                    it.clear()
                    println("clear disk cache")
                }
            }
        }
        MenuItemView(stringResource(R.string.T0), "V${PhoneUtil.appVersionName}") {
            // Any exception thrown by the version check is caught and discarded.
            try {
                VersionUtil.checkSettingVersion(activity)
            } catch (e: Exception) {
            }
        }
        // Shown only while a user string is stored; its click logs out, empties userStr so a
        // recomposition would drop the button, then finishes the activity.
        if (userStr.value.isNotEmpty()) {
            Spacer(Modifier.size(20.dp))
            CommonBtn(
                stringResource(R.string.u1), { UserUtil.logout();userStr.value="";activity.finish() }, dimensionResource(R.dimen.d)
            )
        }
        // The tap counter survives recompositions through remember, but it starts again at 0 when
        // the screen is composed anew.
        var clickNum by remember { mutableStateOf(0) }
        // weight(1F) gives this column the remaining height, so Arrangement.Bottom pushes the
        // footer texts to the bottom edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                .weight(1F),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tapping this text more than ten times opens the log upload dialog
            Text(
                stringResource(R.string.app_a), color = colorResource(R.color.m), modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The counter starts at 0, and taps one through ten raise it to 10. The
                    // eleventh tap opens the dialog and resets it, so the dialog needs eleven more
                    // taps to open again.
                    if (clickNum >= 10) {
                        DialogUtil.showUploadLog(activity)
                        clickNum = 0
                    } else {
                        clickNum++
                    }
                })
            Text(stringResource(R.string.C0), color = colorResource(R.color.i), fontSize = 12.sp)
            Text(
                stringResource(R.string.D0),
                color = colorResource(R.color.i),
                fontSize = 12.sp,
                modifier = Modifier.clickable {
                    // ACTION_VIEW with the parsed recordNum URL hands the link to whichever app
                    // handles it rather than to H5Activity.
                    activity.startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(UrlUtil.recordNum()) })
                })
        }
    }
}
