/*
 * Shows a developer screen for switching the app between environment values 0 and 1 and for
 * opening three test activities. EnvActivity sets up the Compose content, a themed full-screen
 * surface with a nav bar, and EnvScreen builds the controls below it. Each environment button
 * calls UserUtil.logout() before EnvConfig.setEnv, so the sign-out happens while the previous
 * environment is still set.
 */
package com.zenleno.setting.env

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.base.env.EnvConfig
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.UserUtil
import com.zenleno.common.widget.CommonBtn
import com.zenleno.common.widget.MenuItemView
import com.zenleno.test.TestActivity
import com.zenleno.test.TestImgActivity
import com.zenleno.test.TestListActivity
import com.zenleno.ui.theme.ShoukaiandroidappTheme

class EnvActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // navigationBarsPadding keeps the bottom of the column clear of the system
                    // navigation bar.
                    Column(
                        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity, stringResource(R.string.navbar_env)) {}
                        EnvScreen(activity)
                    }
                }
            }
        }
    }
}

@Composable
fun EnvScreen(activity: BaseActivity){
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // The label prints the raw EnvConfig.envInt value next to a legend for what 0 and 1 mean.
        Text(text = "当前环境："+EnvConfig.envInt+" 0正式/1测试", color = colorResource(R.color.m), fontSize = 16.sp)
        // Logout runs first, then the environment becomes 0.
        CommonBtn("设置正式", {
            UserUtil.logout()
            EnvConfig.setEnv(0)
        })
        // Same order as the button above, but the environment becomes 1.
        CommonBtn("设置测试", {
            UserUtil.logout()
            EnvConfig.setEnv(1)
        })
        // The context is read once here during composition, and the three click handlers below
        // reuse it to start activities.
        val context = LocalContext.current
        // Each item starts its test activity with a plain explicit Intent that carries no extras.
        MenuItemView(stringResource(R.string.S0), "") {
            context.startActivity(Intent(context, TestActivity::class.java))
        }
        MenuItemView(stringResource(R.string.L0), "") {
            context.startActivity(Intent(context, TestImgActivity::class.java))
        }
        MenuItemView(stringResource(R.string.M0), "") {
            context.startActivity(Intent(context, TestListActivity::class.java))
        }
    }
}
