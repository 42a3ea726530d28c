package com.zenleno.user.login

import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.DialogUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.common.widget.CommonAgree
import com.zenleno.common.widget.CommonBtn
import com.zenleno.common.widget.CommonEditText
import com.zenleno.qq.OnQqListener
import com.zenleno.qq.QqManager
import com.zenleno.stat.StatManager
import com.zenleno.user.auth.AuthActivity
import com.zenleno.user.newbie.NewbieActivity
import com.zenleno.user.password.PasswordActivity
import com.zenleno.user.register.RegisterActivity
import com.zenleno.wx.WxManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 登录页面
 * @param activity BaseActivity对象
 * @param launcher ActivityResultLauncher对象
 * @param type Int
 * @param onUserListener OnUserListener
 * @param onQqListener OnQqListener
 * @param model LoginViewModel
 */
@Composable
fun LoginScreen(
    activity: BaseActivity,
    launcher: ActivityResultLauncher<Intent>,
    type: Int,
    onUserListener: OnUserListener,
    onQqListener: OnQqListener,
    model: LoginViewModel = viewModel()
) {
    val context = LocalContext.current
    // remember keeps the input across recompositions but not across configuration changes or
    // process death.
    val mobile = remember {
        mutableStateOf("")
    }
    val password = remember {
        mutableStateOf("")
    }
    // One agreement flag gates all three login routes: password, WeChat and QQ.
    val agree = remember {
        mutableStateOf(false)
    }
    // The constant key runs this effect once per entry into composition, but the collector lives
    // in the activity's lifecycleScope, so it keeps running until the activity is destroyed. If
    // the screen leaves and re-enters composition, a second collector starts and each result is
    // handled twice.
    LaunchedEffect("1") {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            model.userState.collectLatest {
                // Only code 1000 counts as a successful login. Any other code just shows the
                // server message, and the user stays on this screen.
                if (it.code == 1000) {
                    //登录成功，保存用户信息
                    UserUtil.setUser(it.data!!)
                    //统计注册
                    StatManager.userEventTrack(it.data!!.register)
                    //1是注册 0是登录
                    if (it.data!!.register == 1) {
                        // For a new account (register == 1), the UI refresh, newbie page and login
                        // event wait until the dialog callback runs. This path never opens the
                        // auth prompt.
                        DialogUtil.showRegister(activity, it.msg) {
                            //更新界面
                            onUserListener.onUserListener()
                            //进入新手页面
                            activity.startActivity(Intent(activity, NewbieActivity::class.java))
                            //发送登录事件
                            LiveEventBus.get(Event.EVENT_LOGIN_KEY).post(Event.EVENT_LOGIN_VALUE)
                        }
                    } else {
                        //登录成功
                        if (type != 2) {
                            // Reads back the user saved just above. Unless type is 2, an account
                            // with auth == 0 is sent to AuthActivity with type 1. The login event
                            // and toast below still fire.
                            if (UserUtil.getUser()!!.auth == 0) {
                                val intent = Intent(context, AuthActivity::class.java)
                                intent.putExtra("type", 1)
                                context.startActivity(intent)
                            }
                        }
                        //更新界面
                        onUserListener.onUserListener()
                        //发送登录事件
                        LiveEventBus.get(Event.EVENT_LOGIN_KEY).post(Event.EVENT_LOGIN_VALUE)
                        Toast.makeText(context, "${it.msg}", Toast.LENGTH_LONG).show()
                    }
                } else ToastUtil.show(it.msg)
            }
        }
    }
    Column(
        modifier = Modifier.padding(30.dp, 20.dp, 30.dp, 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonEditText(mobile, stringResource(R.string.r1), R.mipmap.s)
        CommonEditText(password, stringResource(R.string.s1), R.mipmap.t, PasswordVisualTransformation())
        Spacer(modifier = Modifier.size(15.dp))
        CommonBtn(stringResource(R.string.q1), {
            // model.login is only called once the agreement is checked. The result arrives later
            // through model.userState, not from this call.
            if (agree.value) {
                model.login(mobile.value,password.value)
            } else {
                ToastUtil.show(R.string.p1)
            }
        })
        Spacer(modifier = Modifier.size(5.dp))
        Row(modifier = Modifier.fillMaxWidth(1.0f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // With indication = null this text shows no ripple when tapped. Each link keeps its
            // own interaction source.
            val interResetPassword = remember {
                MutableInteractionSource()
            }
            Text(
                text = stringResource(R.string.p0),
                modifier = Modifier
                    .padding(15.dp,5.dp)
                    .clickable(
                        interactionSource = interResetPassword,
                        indication = null,
                        onClick = {
                            launcher.launch(Intent(context, PasswordActivity::class.java))
                        }),
                color = colorResource(id = R.color.i),
                fontSize = 12.sp
            )
            val interGotoRegister = remember {
                MutableInteractionSource()
            }
            Text(
                text = stringResource(R.string.q0),
                modifier = Modifier
                    .padding(15.dp,5.dp)
                    .clickable(
                        interactionSource = interGotoRegister,
                        indication = null,
                        onClick = {
                            launcher.launch(Intent(context, RegisterActivity::class.java))
                        }),
                color = colorResource(id = R.color.i),
                fontSize = 12.sp
            )
        }
        Spacer(modifier = Modifier.size(5.dp))
        CommonAgree(agree)
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp, 60.dp, 0.dp, 0.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(id = R.mipmap.R), contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable {
                        // Same agreement check as the password button. WeChat login is started
                        // with no callback here.
                        if (agree.value) {
                            WxManager.login()
                        } else {
                            ToastUtil.show(R.string.p1)
                        }
                    }
            )
            Image(
                painter = painterResource(id = R.mipmap.x), contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable {
                        if (agree.value) {
                            // The QQ result goes to onQqListener, not to userState.
                            QqManager.login(activity,onQqListener)
                        } else {
                            ToastUtil.show(R.string.p1)
                        }
                    }
            )
        }
    }
}
