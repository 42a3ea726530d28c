/*
 * Shows a login screen and closes the activity once a login completes, whether by phone and
 * password, QQ, or a child screen returning result code 1000. onCreate builds a LoginViewModel and
 * an activity-result launcher, then passes both to LoginScreen. It also passes a listener that
 * posts the token and task events and finishes the activity. LoginScreen collects the view model's
 * userState. On a success code it stores the user, records the event, may open AuthActivity or
 * NewbieActivity, and posts the login event, which the activity also observes to finish itself. QQ
 * results reach QqManager through onActivityResult.
 */
package com.zenleno.user.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.common.Constant
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.UserUtil
import com.zenleno.qq.OnQqListener
import com.zenleno.qq.QqManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.user.auth.AuthActivity
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.util.DialogUtil
import com.zenleno.common.widget.CommonAgree
import com.zenleno.common.widget.CommonBtn
import com.zenleno.common.widget.CommonEditText
import com.zenleno.stat.StatManager
import com.zenleno.user.newbie.NewbieActivity
import com.zenleno.user.password.PasswordActivity
import com.zenleno.user.register.RegisterActivity
import com.zenleno.wx.WxManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {

    /**
     * Set in onCreate before setContent; the QQ completion callback calls check on it, so it must
     * exist before any QQ login starts.
     */
    lateinit var viewModel: LoginViewModel
    /**
     * Registered in onCreate, before the activity reaches STARTED as registerForActivityResult
     * requires; LoginScreen uses it to open PasswordActivity and RegisterActivity so their results
     * come back to the callback here.
     */
    lateinit var launcher: ActivityResultLauncher<Intent>
    /**
     * Taken from the launching intent's "type" extra, 0 when absent; a value of 2 skips opening
     * AuthActivity after login, both in the launcher callback and in LoginScreen.
     */
    var type: Int = 0

    /**
     * Each result goes to QqManager first so a QQ login started from this activity can report to
     * its listener; the super call is still needed because it dispatches results for the
     * registered launcher.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        QqManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        type = intent.getIntExtra("type", 0)
        // The activity's own view model: kept across a recreation, so a login under way still
        // reaches the screen.
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        // Only result code 1000 counts as a finished login; a back press from the child screen
        // returns RESULT_CANCELED (0), and this screen stays open.
        launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                if (activityResult.resultCode == 1000) {
                    // Unless type is 2, a stored user whose auth is 0 is sent to AuthActivity with
                    // type 1; if no user is stored, this step is skipped.
                    if (type != 2) {
                        UserUtil.getUser()?.let {
                            if (it.auth == 0) {
                                val intent = Intent(this@LoginActivity, AuthActivity::class.java)
                                intent.putExtra("type", 1)
                                startActivity(intent)
                            }
                        }
                    }
                    // Posts the same token and task events as the listener passed to LoginScreen,
                    // then finishes.
                    LiveEventBus.get<String>(Event.EVENT_TOKEN_KEY).post(Event.EVENT_TOKEN_VALUE)
                    LiveEventBus.get<String>(Event.EVENT_TASK_KEY).post(Event.EVENT_TASK_VALUE)
                    // Checked because the login event observer below can finish this activity too.
                    if (!isFinishing) {
                        finish()
                    }
                }
            }
        // Observing with this activity as owner ties the subscription to its lifecycle;
        // LoginScreen posts EVENT_LOGIN_VALUE after a successful login, including after the
        // new-account dialog, so this closes the screen on those paths.
        LiveEventBus.get(Event.EVENT_LOGIN_KEY, String::class.java)
            .observe(this, Observer<String> {
                if (Event.EVENT_LOGIN_VALUE == it) {
                    if (!isFinishing) {
                        finish()
                    }
                }
            })

        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(
                            activity,
                            stringResource(R.string.m0)
                        ) {}
                        // LoginScreen calls the listener on a successful login; it posts the token
                        // and task events and finishes unless already finishing.
                        LoginScreen(
                            activity,
                            launcher,
                            type,
                            object : OnUserListener {
                                override fun onUserListener() {
                                    LiveEventBus.get<String>(Event.EVENT_TOKEN_KEY)
                                        .post(Event.EVENT_TOKEN_VALUE)
                                    LiveEventBus.get<String>(Event.EVENT_TASK_KEY)
                                        .post(Event.EVENT_TASK_VALUE)
                                    if (!isFinishing) {
                                        finish()
                                    }
                                }
                            },
                            object : OnQqListener {
                                // The cancel, warning and error callbacks do nothing, so a QQ
                                // login that does not complete leaves the screen as it was.
                                override fun onQqCancelListener() {

                                }

                                override fun onQqWarningListener(i: Int) {

                                }

                                override fun onQqCompleteListener(
                                    accessToken: String,
                                    openId: String,
                                    i: Int,
                                    unionId: String
                                ) {
                                    // Passes type 3 and the QQ openId, access token and unionId to
                                    // the view model, in the same order
                                    // LoginRepository.checkRequest takes them.
                                    viewModel.check(3, openId, accessToken, unionId)
                                }

                                override fun onQqErrorListener(i: Int, msg: String) {

                                }

                            },
                            viewModel
                        )
                    }
                }
            }
        }
    }

    /**
     * Token event listeners get EVENT_TOKEN_VALUE_BACK here, instead of the EVENT_TOKEN_VALUE
     * posted after a login.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        LiveEventBus.get<String>(Event.EVENT_TOKEN_KEY).post(Event.EVENT_TOKEN_VALUE_BACK)
    }
}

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
    // remember keeps the field text and the agreement flag across recompositions, but not across a
    // configuration change.
    val mobile = remember {
        mutableStateOf("")
    }
    val password = remember {
        mutableStateOf("")
    }
    val agree = remember {
        mutableStateOf(false)
    }
    // The constant key makes this effect run once while the screen stays in the composition. The
    // collection itself is launched in the activity's lifecycleScope on the main thread, so it
    // lives as long as the activity.
    LaunchedEffect("1") {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            model.userState.collectLatest {
                // A success code stores the user first because the login branch reads it back
                // through UserUtil.getUser; any other code only shows its message.
                if (it.code == Constant.CODE_SUCCESS) {
                    //登录成功，保存用户信息
                    UserUtil.setUser(it.data!!)
                    //统计注册
                    StatManager.userEventTrack(it.data!!.register)
                    //1是注册 0是登录
                    if (it.data!!.register == 1) {
                        // When register is 1, the follow-up waits for the dialog's callback: it
                        // runs the listener, opens NewbieActivity and posts the login event.
                        DialogUtil.showRegister(activity, it.msg) {
                            //更新界面
                            onUserListener.onUserListener()
                            //进入新手页面
                            activity.startActivity(Intent(activity, NewbieActivity::class.java))
                            //发送登录事件
                            LiveEventBus.get<String>(Event.EVENT_LOGIN_KEY).post(Event.EVENT_LOGIN_VALUE)
                        }
                    } else {
                        //登录成功
                        if (type != 2) {
                            // Same rule as the launcher callback in LoginActivity: unless type is
                            // 2, a user with auth 0 is sent to AuthActivity with type 1.
                            if (UserUtil.getUser()!!.auth == 0) {
                                val intent = Intent(context, AuthActivity::class.java)
                                intent.putExtra("type", 1)
                                context.startActivity(intent)
                            }
                        }
                        //更新界面
                        onUserListener.onUserListener()
                        //发送登录事件
                        LiveEventBus.get<String>(Event.EVENT_LOGIN_KEY).post(Event.EVENT_LOGIN_VALUE)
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
        // The password login, WeChat and QQ buttons all require the agreement flag; without it
        // they only show the p1 string as a toast.
        CommonBtn(stringResource(R.string.q1), {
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
            // Each link has its own remembered interaction source, and indication = null turns off
            // the press effect.
            val interResetPassword = remember {
                MutableInteractionSource()
            }
            // Opened through the launcher so that a 1000 result from PasswordActivity is handled
            // as a completed login.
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
            // Same as the reset link: a 1000 result from RegisterActivity finishes this screen
            // through the launcher callback.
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
                        if (agree.value) {
                            // No listener is passed here, unlike the QQ button.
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
                            // The QQ result comes back to onQqListener through QqManager, which
                            // receives it from LoginActivity.onActivityResult.
                            QqManager.login(activity,onQqListener)
                        } else {
                            ToastUtil.show(R.string.p1)
                        }
                    }
            )
        }
    }
}
