/*
 * Decides at launch whether to show a consent screen. If ComplianceUtil.isAgree() is true, it goes
 * straight to MainActivity; otherwise it composes a title, a CommonAgree tick box, a confirm
 * button and a decline text that finishes the activity. Confirming with the box ticked runs
 * agree(). That stores a timestamp, sets the uid, starts StatManager, and waits for
 * RequestUtil.sidRequest before toMain. Since StatManager drops events until init, this path logs
 * nothing before consent.
 */
package com.zenleno.splash

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.zenleno.R
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.TimeUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.ComplianceUtil
import com.zenleno.common.util.RequestUtil
import com.zenleno.common.util.SchemeUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.common.widget.CommonAgree
import com.zenleno.common.widget.CommonBtn
import com.zenleno.main.MainActivity
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import kotlinx.coroutines.launch

/**
 * 启动页：首次启动先同意用户协议和隐私政策，之后直接进入首页
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When consent was already given, toMain starts MainActivity and finishes, and the return
        // skips setContent, so no consent UI is built.
        if (ComplianceUtil.isAgree()) {
            toMain()
            return
        }
        setContent {
            ShoukaiandroidappTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    // Starts unticked. remember keeps the tick only across recompositions, so a
                    // recreated activity shows the box cleared again.
                    val checkState = remember { mutableStateOf(false) }
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                            .navigationBarsPadding()
                            .padding(horizontal = 20.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            stringResource(R.string.app_a),
                            color = colorResource(R.color.m),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.size(30.dp))
                        CommonAgree(checkState)
                        Spacer(modifier = Modifier.size(20.dp))
                        CommonBtn(stringResource(R.string.e), {
                            // An unticked box only shows a toast, and the user stays on this
                            // screen.
                            if (!checkState.value) {
                                ToastUtil.show(R.string.p1)
                            } else {
                                agree()
                            }
                        })
                        Spacer(modifier = Modifier.size(20.dp))
                        // 不同意则退出
                        Text(
                            stringResource(R.string.f),
                            color = colorResource(R.color.f),
                            fontSize = 14.sp,
                            modifier = Modifier.clickable { finish() }
                        )
                    }
                }
            }
        }
    }

    /**
     * 同意协议：记录同意时间，初始化统计，获取 serverId 后进入首页
     */
    private fun agree() {
        ShareDataUtil.setIntValue("zenleno_privacy", TimeUtil.timestamp)
        // When a user is stored, its uid is set before StatManager.init, so the init event already
        // carries it; with no user the uid stays as it was.
        UserUtil.getUser()?.run {
            StatManager.setUid(uid)
        }
        // init opens StatManager's gate, so events from here on are logged.
        StatManager.init(applicationContext)
        lifecycleScope.launch {
            // toMain runs only after sidRequest returns. The coroutine is cancelled with
            // lifecycleScope if the activity is destroyed first, and then MainActivity is never
            // started.
            RequestUtil.sidRequest()
            toMain()
        }
    }

    private fun toMain() {
        startActivity(SchemeUtil.passIntent(activity, Intent(activity, MainActivity::class.java)))
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        finish()
    }
}
