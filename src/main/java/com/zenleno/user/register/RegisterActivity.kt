/*
 * Shows the registration screen: a phone field with a send-code button, a code field, two password
 * fields, a submit button and an agreement checkbox, all kept in remembered Compose state. Taps on
 * the two buttons call RegisterViewModel. Its codeState and userState flows are collected on the
 * main thread to start a 60-second countdown, store the returned user and show toasts.
 * RegisterActivity hosts the screen and, through OnRegisterListener, sets result code 1000 and
 * finishes once registration completes. Both buttons refuse to act until the agreement box is
 * checked.
 */
package com.zenleno.user.register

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
import com.zenleno.R
import com.zenleno.common.Constant
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import android.content.Intent
import android.os.CountDownTimer
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Event
import com.zenleno.common.util.ColorUtil
import com.zenleno.common.util.DialogUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.common.widget.CommonAgree
import com.zenleno.common.widget.CommonBtn
import com.zenleno.common.widget.CommonEditText
import com.zenleno.stat.StatManager
import com.zenleno.user.newbie.NewbieActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 注册
 */
class RegisterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier.navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity, stringResource(id = R.string.q0)) {

                        }
                        // When registration completes, the listener's onRegisterListener sets
                        // result code 1000 for the caller before finishing this activity.
                        RegisterScreen(activity, object : OnRegisterListener {
                            override fun onCodeListener() {

                            }

                            override fun onRegisterListener() {
                                setResult(1000)
                                finish()
                            }
                        })
                    }

                }
            }
        }
    }
}


@Composable
fun RegisterScreen(
    activity: BaseActivity,
    onRegisterListener: OnRegisterListener,
    model: RegisterViewModel = viewModel()
) {

    // The context is captured here because the timer callbacks and toasts run outside composition,
    // where LocalContext cannot be read.
    val context = LocalContext.current

    //账号
    val mobileState = remember { mutableStateOf("") }

    //密码
    val passwordState = remember { mutableStateOf("") }

    //再次输入密码
    val againPasswordState = remember { mutableStateOf("") }

    //验证码
    val codeState = remember { mutableStateOf("") }

    //验证码按钮显示
    val codeButtonState = remember { mutableStateOf(context.getString(R.string.z1)) }

    // Holds the whole seconds left in the countdown; it starts at 60, but the label only shows the
    // value written by each tick.
    var count by remember { mutableStateOf(60) }
    // Counts down 60 s in 1 s steps. For example, a tick with 59400 ms left gives 59400 / 1000 =
    // 59, so the button reads the x1 string followed by 59. When the minute ends, the label
    // switches to the y1 string. A new timer object is built on each recomposition, and only the
    // instance captured by the send-code effect below is ever started.
    val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            LogUtil.i(activity.TAG, "onFinish: ")
            codeButtonState.value = context.getString(R.string.y1)
        }

        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000
            LogUtil.i(activity.TAG, "onTick count: " + seconds)
            count = seconds.toInt()
            codeButtonState.value = context.getString(R.string.x1) + count
        }
    }

    val checkState = remember { mutableStateOf(false) }

    // The constant key makes this effect launch once while RegisterScreen stays in the
    // composition. The collection itself runs on Main in the activity's lifecycleScope, so it
    // lasts as long as the activity. A successful send-code result starts the countdown and
    // notifies the listener; every result, success or not, shows its msg in a long toast.
    LaunchedEffect("1") {
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            model.codeState.collectLatest { bean ->
                if (bean.code == Constant.CODE_SUCCESS) {
                    countDownTimer.start()
                    onRegisterListener.onCodeListener()
                }
                Toast.makeText(context, "" + bean.msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    LaunchedEffect("2") {
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            model.userState.collectLatest { bean ->
                LogUtil.i(activity.TAG, "========collectLatest userState")
                // Only a success code stores the user and records the stat event; other codes just
                // toast msg. A success response must carry data, because the !! on it throws
                // before any storing, tracking or navigation happens.
                if (bean.code == Constant.CODE_SUCCESS) {
                    //登录数据
                    UserUtil.setUser(bean.data!!)

                    //统计埋点
                    StatManager.userEventTrack(bean.data!!.register)

                    // When register is 1, a dialog is shown, and the screen closes only from the
                    // dialog callback, after NewbieActivity is started; this branch posts no login
                    // event and shows no toast. Any other value closes the screen at once, then
                    // broadcasts the login event and toasts msg.
                    if (bean.data!!.register == 1) {
                        //新人红包
                        DialogUtil.showRegister(activity, bean.msg) {
                            var intent = Intent(activity, NewbieActivity::class.java)
                            activity.startActivity(intent)
                            onRegisterListener.onRegisterListener()
                        }
                    } else {
                        // The listener runs first, so finish() is requested before the event post
                        // and the toast. Both still run, because finish does not interrupt the
                        // code that is executing.
                        onRegisterListener.onRegisterListener()
                        //发送全局登录成功事件
                        LiveEventBus.get<String>(Event.EVENT_LOGIN_KEY).post(Event.EVENT_LOGIN_VALUE)

                        Toast.makeText(context, "" + bean.msg, Toast.LENGTH_LONG).show()
                    }

                } else {
                    Toast.makeText(context, "" + bean.msg, Toast.LENGTH_LONG).show()
                }

            }
        }
    }


    Column(modifier = Modifier.padding(start = 30.dp, end = 30.dp, top = 20.dp)) {

        // The send-code button is laid over the right end of the phone field by placing a
        // full-width, end-aligned Row inside the same Box.
        Box(contentAlignment = Alignment.TopStart) {

            CommonEditText(
                mobileState,
                stringResource(id = R.string.r1),
                R.mipmap.s
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // This requires the agreement box. With it checked, a non-empty phone number sends
                // the code request and an empty one does nothing. The label comes from
                // codeButtonState, so the countdown text appears on this button.
                Button(
                    onClick = {
                        if (checkState.value) {
                            if (mobileState.value.isNotEmpty() && mobileState.value.isNotEmpty()) {
                                //发送验证码
                                model.codeMobileSend(mobileState.value)
                            }
                        } else {
                            ToastUtil.show(R.string.p1)
                        }
                    },
                    colors = ColorUtil.getBtnTransparentStyle(),
                    modifier = Modifier
                        .border(
                            width = 0.5.dp, color = colorResource(id = R.color.m),
                            shape = RoundedCornerShape(24.dp)
                        )
                        .width(120.dp)
                        .height(36.dp)
                ) {
                    Text(
                        text = codeButtonState.value,
                        fontSize = 12.sp,
                        color = colorResource(id = R.color.m)
                    )
                }
            }


        }

        CommonEditText(
            codeState,
            stringResource(id = R.string.w1),
            R.mipmap.y
        )

        CommonEditText(
            passwordState,
            stringResource(id = R.string.B1),
            R.mipmap.t,
            PasswordVisualTransformation()
        )

        CommonEditText(
            againPasswordState,
            stringResource(id = R.string.C1),
            R.mipmap.t,
            PasswordVisualTransformation()
        )

        Spacer(Modifier.size(15.dp))

        // Validation runs in this order: agreement first (toast p1 if unchecked), then all four
        // fields non-empty (silently ignored otherwise), then an exact string match of the two
        // passwords (toast A1 on mismatch). Only after all three does it call register with the
        // phone, the code and the first password.
        CommonBtn(stringResource(R.string.v1), {
            if (checkState.value) {
                if (mobileState.value.isNotEmpty() &&
                    codeState.value.isNotEmpty() &&
                    passwordState.value.isNotEmpty() &&
                    againPasswordState.value.isNotEmpty()
                ) {
                    var password = passwordState.value
                    var againPassword = againPasswordState.value
                    if (password == againPassword) {
                        //密码一致
                        model.register(mobileState.value, codeState.value, passwordState.value)
                    } else {
                        ToastUtil.show(R.string.A1)
                    }
                }
            } else {
                ToastUtil.show(R.string.p1)
            }
        })

        Spacer(Modifier.size(10.dp))


        // CommonAgree receives checkState, the same state both buttons read before acting.
        CommonAgree(checkState)

    }


}
