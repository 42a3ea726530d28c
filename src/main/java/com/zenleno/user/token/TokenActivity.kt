package com.zenleno.user.token

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.SignUtil
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.SdkTokenData
import com.zenleno.common.util.UserUtil
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.user.login.LoginActivity

/**
 * sign:参数传入：用于校验参数是否合法
 * 算法为：
 * params = { "appId", "appName", "appIcon", "appPackageName" }
 * {@link com.zenleno.base.util.SignUtil} sign = getSign(params, KEY);
 */
class TokenActivity : BaseActivity() {
    var appId = ""
    var appName = ""
    var appIcon = ""
    var appPackageName = ""
    var sign = ""
    override fun onBackPressed() {
        if (activity.isFinishing) {
            return
        }
        val intent = Intent()
        intent.putExtra("msg", "取消")
        activity.setResult(2001, intent)
        activity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appId = intent.getStringExtra("appId")!!
        appName = intent.getStringExtra("appName")!!
        appIcon = intent.getStringExtra("appIcon")!!
        appPackageName = intent.getStringExtra("appPackageName")!!
        sign = intent.getStringExtra("sign")!!
        LogUtil.i(TAG, "appId:$appId,appName:$appName,appIcon:$appIcon,appPackageName:$appPackageName,sign:$sign")
        val map = HashMap<String, String>()
        map["appId"] = appId
        map["appName"] = appName
        map["appIcon"] = appIcon
        map["appPackageName"] = appPackageName
        val genSign = SignUtil.getSign(map, "YOUR_SIGN_KEY")
        LogUtil.i(TAG, "sign: genSign:$genSign")
        if (sign != genSign) {
            val intent = Intent()
            intent.putExtra("msg", "参数校验失败")
            setResult(2004, intent)
            finish()
            return
        }
        setContent {
            val state = remember {
                mutableStateOf(UserUtil.getUser())
            }
            LiveEventBus.get(Event.EVENT_TOKEN_KEY, String::class.java).observe(this, object : Observer<String> {
                override fun onChanged(msg: String) {
                    LogUtil.i(TAG, "onBackPressed===================onChanged$msg")
                    if (TextUtils.isEmpty(msg)) {
                        onBackPressed()
                    } else if (Event.EVENT_TOKEN_VALUE == msg) {
                        state.value = UserUtil.getUser()
                    }
                }
            })
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(), color = MaterialTheme.colorScheme.background
                ) {
                    TokenScreen(this, state, object : OnTokenListener {
                        override fun onTokenListener(data: SdkTokenData) {
                            LogUtil.i("Token", "uid:${data.uid}")
                            val intent = Intent()
                            intent.putExtra("uid", data.uid)
                            intent.putExtra("token", data.token)
                            intent.putExtra("accessToken", data.accessToken)
                            setResult(1000, intent)
                            finish()
                        }
                    }, appId, appName, appIcon, appPackageName)
                }
            }
            val userStr = ShareDataUtil.getStrValue("user")!!
            if (userStr.isEmpty()) {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("type", 2)
                activity.startActivity(intent)
            }
        }
    }
}
