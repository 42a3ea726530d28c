package com.zenleno.user.auth

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.SignUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.bean.AuthSdkInfo
import com.zenleno.common.bean.UserBean
import com.zenleno.common.util.UserUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.user.login.LoginActivity

class AuthActivity: BaseActivity() {
    var type:Int = 0
    lateinit var authSdkInfo: AuthSdkInfo
    var uid:String = ""
    override fun onBackPressed() {
        if (type == 1) {
            super.onBackPressed()
            LiveEventBus.get(Event.EVENT_TOKEN_KEY).post(Event.EVENT_TOKEN_VALUE)
            LiveEventBus.get(Event.EVENT_TASK_KEY).post(Event.EVENT_TASK_VALUE)
        } else if (type == 2) {
            val result = Intent()
            result.putExtra("msg",getString(R.string.c1))
            setResult(2001, result)
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatManager.authEventTrack()
        type = intent.getIntExtra("type",0)
        LogUtil.i(TAG,"type:${type}")
        if ((type != 1) && (type != 2)) {
            finish()
            return
        }
        if (type == 2) {
            val appId = intent.getStringExtra("appId")
            val appName = intent.getStringExtra("appName")
            val appPackageName = intent.getStringExtra("appPackageName")
            uid = "${intent.getStringExtra("uid")}"
            val token = intent.getStringExtra("token")
            val sign = intent.getStringExtra("sign")
            LogUtil.i(TAG,"type:${type}appId:${appId},appName:${appName},appPackageName:${appPackageName},sign:${sign}")

            val signMap = HashMap<String,String>()
            signMap["type"] = "${type}"
            signMap["uid"] = uid
            signMap["token"] = token!!
            signMap["appId"] = appId!!
            signMap["appName"] = appName!!
            signMap["appPackageName"] = appPackageName!!
            val genSign = SignUtil.getSign(signMap, "SIGN_SECRET_PLACEHOLDER")
            LogUtil.i(TAG,"sign: genSign:${genSign}")

            if (sign != genSign) {
                val result = Intent()
                result.putExtra("msg",getString(R.string.i1))
                setResult(2004, result)
                finish()
                return
            }

            if (UserUtil.isLogin()){
                if (uid != UserUtil.getUser()!!.uid) {
                    val result = Intent()
                    result.putExtra("msg",getString(R.string.o1))
                    setResult(2002, result)
                    finish()
                    return
                }            }
            authSdkInfo = AuthSdkInfo(appId,uid,token,appPackageName)
        } else {
            authSdkInfo = AuthSdkInfo("","","","")
        }
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(modifier = Modifier
                        .navigationBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        NavBar(context = activity,stringResource(com.zenleno.R.string.h0),false,null) {}
                        AuthScreen(activity,type,authSdkInfo,object: OnAuthListener{
                            override fun onAuthListener(bean: UserBean) {
                                if (type == 1) {
                                    if (bean.code == 1000) {
                                        LiveEventBus.get(Event.EVENT_TOKEN_KEY).post(Event.EVENT_TOKEN_VALUE)
                                        LiveEventBus.get(Event.EVENT_TASK_KEY).post(Event.EVENT_TASK_VALUE)
                                        finish()
                                    }
                                    ToastUtil.show("${bean.msg}")
                                } else if (type == 2) {
                                    val result = Intent()
                                    if (bean.code == 1000) {
                                        LiveEventBus.get(Event.EVENT_TASK_KEY).post(Event.EVENT_TASK_VALUE)
                                        result.putExtra("auth",bean.data!!.auth)
                                        setResult(1000, result)
                                        finish()
                                    } else {
                                        ToastUtil.show("${bean.msg}")
                                    }
                                }
                            }
                        })
                    }
                }
            }
            if (!UserUtil.isLogin()) {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("type", 2)
                activity.startActivity(intent)
            }
            LiveEventBus.get(Event.EVENT_LOGIN_KEY, String::class.java).observe(this, {
                if (Event.EVENT_LOGIN_VALUE == it) {
                    if (type == 2) {
                        if (UserUtil.isLogin()) {
                            if (uid != UserUtil.getUser()!!.uid) {
                                val result = Intent()
                                result.putExtra("msg",getString(com.zenleno.R.string.o1))
                                setResult(2002, result)
                                finish()
                            }
                        }
                    }
                }
            })
        }
    }
}
