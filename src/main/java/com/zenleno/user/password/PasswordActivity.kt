/*
 * Builds a password-setting screen that logs the user in once the reset succeeds. PasswordActivity
 * hosts PasswordScreen and supplies the listener that closes it with a result. PasswordScreen
 * keeps the form fields in local Compose state and calls PasswordViewModel for the code request
 * and the password request. Two effects collect the view model's flows and react on success. Both
 * buttons act only while the agreement flag is checked, and a successful code send starts a
 * 60-second countdown on the code button.
 */
package com.zenleno.user.password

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
import android.os.CountDownTimer
import android.util.Log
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Event
import com.zenleno.common.util.ColorUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.common.widget.CommonAgree
import com.zenleno.common.widget.CommonBtn
import com.zenleno.common.widget.CommonEditText
import com.zenleno.stat.StatManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Shows the screen under a NavBar whose click lambda is empty; the caller receives result code
 * 1000 after a successful reset.
 */
class PasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this
        setContent {
            ShoukaiandroidappTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    Column(modifier = Modifier.navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        NavBar(activity.activity, stringResource(id = R.string.p0)) {}
                        PasswordScreen(activity.activity, object : OnPasswordListener{
                            override fun onPasswordListener() {
                                // Result 1000 marks a completed reset and login. finish() only
                                // requests closing, so the event post and toast that follow the
                                // listener call in PasswordScreen still run.
                                setResult(1000)
                                finish()
                            }

                            // Left empty, so a successful code send only starts the countdown and
                            // shows the toast from PasswordScreen.
                            override fun onCodeListener() {

                            }
                        })
                    }
                }
            }
        }
    }
}

/**
 * activity may be null, and then neither effect collects anything, as in the preview; model
 * defaults to the view model returned by viewModel().
 */
@Composable
fun PasswordScreen(
    activity: BaseActivity?,
    onPasswordListener: OnPasswordListener,
    model: PasswordViewModel = viewModel()
) {
    val context = LocalContext.current
    val mobileState =
        remember { mutableStateOf("") }
    val codeState =
        remember { mutableStateOf("") }
    val passwordState =
        remember { mutableStateOf("") }
    val againPasswordState =
        remember { mutableStateOf("") }
    // Label of the code button; the countdown timer rewrites it on each tick and once more when it
    // finishes.
    val codeButtonState =
        remember { mutableStateOf(context.getString(R.string.z1)) }
    val countState =
        remember { mutableStateOf(60) }
    // Agreement flag passed to CommonAgree at the bottom; both buttons refuse to act while it is
    // false.
    val checkState =
        remember { mutableStateOf(false) }


    //验证码按钮倒计时，60秒，每秒刷新一次
    val countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59400 ms remaining shows as 59 on the button.
            val count: Long = millisUntilFinished / 1000
            Log.d("TAG", "onTick count: $count")
            countState.value = count.toInt()
            codeButtonState.value =
                context.getString(R.string.x1) + countState.value
        }

        // Runs when the 60 seconds end; countState keeps the value from the last tick.
        override fun onFinish() {
            Log.d("TAG", "onFinish: ")
            codeButtonState.value = context.getString(R.string.y1)
        }
    }


    // A constant key runs this effect once per entry into composition. The collector is launched
    // in the activity's lifecycleScope rather than the effect's scope, so it lives as long as the
    // activity.
    LaunchedEffect("1") {
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            model.codeState.collectLatest {
                // Only a success code starts the countdown and notifies the listener, but the
                // server message is toasted for every result.
                if (it.code == Constant.CODE_SUCCESS) {
                    countDownTimer.start()
                    onPasswordListener.onCodeListener()
                }
                Toast.makeText(context, "" + it.msg, Toast.LENGTH_LONG).show()

            }
        }
    }
    LaunchedEffect("2") {
        //使用lifecycleScope在main dispatcher上创建一个coroutine
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            model.userState.collectLatest {
                if (it.code == Constant.CODE_SUCCESS) {
                    // Assumes data is non-null on success; the user is stored and tracked before
                    // the listener runs and before the login event is posted.
                    UserUtil.setUser(it.data!!)
                    StatManager.userEventTrack(it.data!!.register)
                    // In PasswordActivity this sets result 1000 and calls finish(); the post and
                    // toast below still execute afterwards.
                    onPasswordListener.onPasswordListener()
                    //发送登录成功消息
                    LiveEventBus.get<String>(Event.EVENT_LOGIN_KEY)
                        .post(Event.EVENT_LOGIN_VALUE)
                }
                Toast.makeText(context, "" + it.msg, Toast.LENGTH_LONG).show()
            }
        }
    }
    Column(
        modifier = Modifier.padding(start = 30.dp, top = 20.dp, end = 30.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The Row is drawn on top of the phone field and pushes the code button to its right end.
        Box(contentAlignment = Alignment.TopStart) {
            CommonEditText(
                mobileState,
                stringResource(R.string.r1),
                R.mipmap.s
            )
            Row(
                modifier = Modifier.fillMaxWidth(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                val btnStyle = ColorUtil.getBtnTransparentStyle()
                Button(
                    onClick = {
                        if (checkState.value) {
                            if (mobileState.value.isNotEmpty()) {
                                model.codeMobileSend(mobileState.value)
                            }
                        } else {
                            ToastUtil.show(R.string.p1)
                        }
                    },
                    modifier = Modifier
                        .border(
                            width = 0.5.dp,
                            color = colorResource(R.color.m),
                            shape = RoundedCornerShape(24.dp)
                        )
                        .width(120.dp)
                        .height(36.dp),
                    colors = btnStyle
                ) {
                    Text(
                        text = codeButtonState.value, color = colorResource(R.color.m),
                        fontSize = 12.sp
                    )
                }
            }
        }



        CommonEditText(codeState, stringResource(R.string.w1), R.mipmap.y)

        CommonEditText(
            passwordState,
            stringResource(R.string.B1),
            R.mipmap.t, PasswordVisualTransformation()
        )

        CommonEditText(
            againPasswordState,
            stringResource(R.string.C1),
            R.mipmap.t, PasswordVisualTransformation()
        )

        Spacer(Modifier.size(15.dp))
        // Calls the view model only when the agreement is checked, all four fields are filled and
        // both passwords match.
        CommonBtn("设置并登录", {
            if (checkState.value) {
                // Any empty field ends the click silently, with no toast.
                if (mobileState.value.isEmpty() || codeState.value.isEmpty() ||
                    passwordState.value.isEmpty() || againPasswordState.value.isEmpty()
                ) {
                    return@CommonBtn
                }
                // Plain string equality, so "abc1" and "abc1 " count as different and show the
                // mismatch toast.
                if (passwordState.value == againPasswordState.value) {
                    model.password(mobileState.value, codeState.value, passwordState.value)
                } else {
                    ToastUtil.show(R.string.A1)
                }
            } else {
                ToastUtil.show(R.string.p1)
            }
        })

        Spacer(Modifier.size(10.dp))
        // Receives checkState, the flag both buttons above test.
        CommonAgree(checkState)
    }
}


@Composable
fun PasswordScreenPreview() {
    // Passes a null activity, so neither effect collects and only the form renders.
    PasswordScreen(null, object : OnPasswordListener {
        override fun onPasswordListener() {

        }

        override fun onCodeListener() {

        }
    })
}
