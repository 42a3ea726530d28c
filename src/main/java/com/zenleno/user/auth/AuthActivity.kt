/*
 * Runs a real-name check screen in one of two modes picked by the integer "type" extra: 1 for the
 * app's own flow and 2 for a request made by another app. In mode 2, onCreate checks the caller's
 * extras and a signature over them. It also turns away a logged-in user whose uid differs, and
 * each failure ends the activity with a result code and a "msg" extra before any UI is set.
 * AuthScreen gathers a name and ID number and calls AuthViewModel.auth. Each result flows back
 * through authState to the OnAuthListener built in onCreate, which posts bus events, shows a toast
 * or returns result 1000 with the "auth" value. With nobody logged in, login opens on top, and the
 * login event repeats the uid check.
 */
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
import com.zenleno.common.Constant
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.bean.AuthSdkInfo
import com.zenleno.common.bean.UserBean
import com.zenleno.common.util.UserUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.user.login.LoginActivity
import androidx.activity.ComponentActivity
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenleno.common.util.UrlUtil
import com.zenleno.common.widget.CommonBtn
import com.zenleno.h5.H5Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * onCreate must finish setting type, uid and authSdkInfo before setContent, because the back
 * handler, the result listener and the login observer all read them.
 */
class AuthActivity: BaseActivity() {
    /**
     * Read from the "type" extra in onCreate and stays 0 until then; any value other than 1 or 2
     * makes onCreate finish at once.
     */
    var type:Int = 0
    /**
     * Assigned on both paths that reach setContent; the early-finish paths return before anything
     * reads it.
     */
    lateinit var authSdkInfo: AuthSdkInfo
    /**
     * Kept as a field so the login observer can repeat the uid check later. It is built with a
     * string template, so a missing "uid" extra becomes the four-letter text "null", which is then
     * signed and compared as is.
     */
    var uid:String = ""
    /**
     * Mode 1 goes back normally, then posts the token and task events so listeners refresh after
     * the user leaves. Mode 2 returns result 2001 with the c1 message, so the caller learns the
     * user backed out. Any other type ignores back, but onCreate has already finished such a
     * launch.
     */
    override fun onBackPressed() {
        if (type == 1) {
            super.onBackPressed()
            LiveEventBus.get<String>(Event.EVENT_TOKEN_KEY).post(Event.EVENT_TOKEN_VALUE)
            LiveEventBus.get<String>(Event.EVENT_TASK_KEY).post(Event.EVENT_TASK_VALUE)
        } else if (type == 2) {
            val result = Intent()
            result.putExtra("msg",getString(R.string.c1))
            setResult(2001, result)
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tracked before the type check, so launches rejected right away are counted too.
        StatManager.authEventTrack()
        type = intent.getIntExtra("type",0)
        LogUtil.i(TAG,"type:${type}")
        if ((type != 1) && (type != 2)) {
            finish()
            return
        }
        // Only mode 2 carries caller data; mode 1 skips every check below and uses an empty
        // AuthSdkInfo.
        if (type == 2) {
            val appId = intent.getStringExtra("appId")
            val appName = intent.getStringExtra("appName")
            val appPackageName = intent.getStringExtra("appPackageName")
            uid = "${intent.getStringExtra("uid")}"
            val token = intent.getStringExtra("token")
            val sign = intent.getStringExtra("sign")
            LogUtil.i(TAG,"type:${type}appId:${appId},appName:${appName},appPackageName:${appPackageName},sign:${sign}")
            // A request without its token or app extras can't be checked: answered as a bad sign.
            if (token == null || appId == null || appName == null || appPackageName == null) {
                val result = Intent()
                result.putExtra("msg",getString(R.string.i1))
                setResult(2004, result)
                finish()
                return
            }

            // The signed fields are type, uid, token, appId, appName and appPackageName, and sign
            // itself is left out. A mode 2 call signs type "2" with the five strings exactly as
            // received, so the caller must build its sign over the same six keys and values.
            val signMap = HashMap<String,String>()
            signMap["type"] = "${type}"
            signMap["uid"] = uid
            signMap["token"] = token!!
            signMap["appId"] = appId!!
            signMap["appName"] = appName!!
            signMap["appPackageName"] = appPackageName!!
            // SignUtil.getSign derives the expected value from the map and the given key string;
            // the caller's sign must be produced the same way for the comparison below to pass.
            val genSign = SignUtil.getSign(signMap, "SIGN_SECRET_PLACEHOLDER")
            LogUtil.i(TAG,"sign: genSign:${genSign}")

            // A mismatch gets the same 2004 code and i1 message as missing extras, so the caller
            // cannot tell the two cases apart.
            if (sign != genSign) {
                val result = Intent()
                result.putExtra("msg",getString(R.string.i1))
                setResult(2004, result)
                finish()
                return
            }

            // A logged-in user must be the one the caller named, otherwise the result is 2002 with
            // o1. With nobody logged in, this check waits for the login event observed further
            // down.
            if (UserUtil.isLogin()){
                if (uid != UserUtil.getUser()!!.uid) {
                    val result = Intent()
                    result.putExtra("msg",getString(R.string.o1))
                    setResult(2002, result)
                    finish()
                    return
                }            }
            // Passed to AuthScreen and on to the view model with the form; appName is only signed,
            // not stored here.
            authSdkInfo = AuthSdkInfo(appId,uid,token,appPackageName)
        } else {
            // Mode 1 still needs an instance, because the field is lateinit and AuthScreen takes
            // it.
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
                        NavBar(activity,stringResource(com.zenleno.R.string.h0),false) {}
                        // Built here so the listener can use this activity's type, setResult and
                        // finish; every form result lands in it.
                        AuthScreen(activity,type,authSdkInfo,object: OnAuthListener{
                            override fun onAuthListener(bean: UserBean) {
                                // Mode 1: success posts the token and task events and closes the
                                // screen, and the toast shows the server message whether or not
                                // the check succeeded.
                                if (type == 1) {
                                    if (bean.code == Constant.CODE_SUCCESS) {
                                        LiveEventBus.get<String>(Event.EVENT_TOKEN_KEY).post(Event.EVENT_TOKEN_VALUE)
                                        LiveEventBus.get<String>(Event.EVENT_TASK_KEY).post(Event.EVENT_TASK_VALUE)
                                        finish()
                                    }
                                    ToastUtil.show("${bean.msg}")
                                } else if (type == 2) {
                                    // Mode 2: success posts the task event and returns 1000 with
                                    // the auth value. A failure keeps the screen open with a toast
                                    // so the user can correct the form and retry.
                                    val result = Intent()
                                    if (bean.code == Constant.CODE_SUCCESS) {
                                        LiveEventBus.get<String>(Event.EVENT_TASK_KEY).post(Event.EVENT_TASK_VALUE)
                                        // Assumes a successful bean always carries data; a success
                                        // without it throws here.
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
            // Runs as part of composing this content. With nobody logged in, it opens
            // LoginActivity with type 2 over this screen, which stays underneath.
            if (!UserUtil.isLogin()) {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("type", 2)
                activity.startActivity(intent)
            }
            // Bound to this activity's lifecycle. After a login in mode 2, the uid check from
            // onCreate is repeated now that a user exists: a different account ends with 2002 and
            // o1, and a match leaves the form open.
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

/**
 * Form that collects a full name and an ID number and submits them with type and authSdkInfo; each
 * auth result from the view model is passed to onAuthListener.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthScreen(
    activity: ComponentActivity,
    type: Int,
    authSdkInfo: AuthSdkInfo,
    onAuthListener: OnAuthListener,
    viewModel: AuthViewModel = viewModel()
) {
    // Taken from composition so the help link's click handler can start H5Activity.
    val context = LocalContext.current
    // Typed values survive recomposition only; they start empty again if the activity is
    // recreated.
    val fullNameState = remember { mutableStateOf("") }
    val idcardState = remember { mutableStateOf("") }

    // Forward auth results from the view model to the listener
    LaunchedEffect("1") {
        // The constant key runs this once when the screen enters composition. The collector runs
        // in the activity's lifecycle scope, so it keeps forwarding results until the activity is
        // destroyed, even after this composable leaves composition.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Each emitted state reaches the listener on the main thread.
            viewModel.authState.collectLatest {
                // Called once per state that authState emits; the listener decides what each one
                // means for the current mode.
                onAuthListener.onAuthListener(it)
            }
        }
    }

    // 30dp side margins and a 20dp top gap frame the form. The rows below stack in order: help
    // line, notice, name, ID number, then the button.
    Column(modifier = Modifier.padding(start = 30.dp, top = 20.dp, end = 30.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val tips = stringResource(R.string.j1)
            val styleText = buildAnnotatedString {
                append(tips)
                withStyle(SpanStyle(color = colorResource(R.color.c))) {
                    // This annotation is not popped, so it spans to the end of the text; keep any
                    // text meant to open the help page last in this builder.
                    pushStringAnnotation("onClickOne", "")
                    append(stringResource(R.string.k1))
                }
            }
            // A tap opens the help page only when its offset falls inside the annotated k1 span.
            // Taps on the j1 text find no annotation and do nothing.
            ClickableText(
                text = styleText,
                style = TextStyle(color = colorResource(R.color.f), fontSize = 14.sp),
                onClick = { offset ->
                    styleText.getStringAnnotations("onClickOne", offset, offset)
                        .firstOrNull()?.let {
                            val intent = Intent(context, H5Activity::class.java)
                            // H5Activity reads the page address from the "url" extra.
                            intent.putExtra("url", UrlUtil.problemAuth())
                            context.startActivity(intent)
                        }
                }
            )
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            val notice = stringResource(R.string.l1)
            val noticeText = buildAnnotatedString {
                withStyle(SpanStyle(color = colorResource(R.color.l))) {
                    append(stringResource(R.string.m1))
                }
                append(notice)
            }
            // Display only: the styled m1 prefix followed by the plain l1 notice, with no tap
            // handling.
            ClickableText(
                text = noticeText,
                style = TextStyle(color = colorResource(R.color.i), fontSize = 12.sp),
                onClick = {}
            )
        }

        // Gap between the notices and the input rows.
        Spacer(modifier = Modifier.size(40.dp))

        // Fixed 40dp row with the label on the left, while the field takes all remaining width
        // through weight(1f).
        Row(
            modifier = Modifier
                .height(40.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = stringResource(R.string.f1),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = colorResource(R.color.f),
                fontSize = 14.sp
            )
            // The decoration box receives the same value so the placeholder shows only while the
            // field is empty. Transparent colors and zero padding remove the background and
            // underline, so the field sits flush against its label.
            BasicTextField(
                value = fullNameState.value,
                onValueChange = { fullNameState.value = it },
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                textStyle = TextStyle(color = colorResource(R.color.m)),
                cursorBrush = SolidColor(colorResource(R.color.c)),
                decorationBox = { innerTextField ->
                    TextFieldDefaults.TextFieldDecorationBox(
                        value = fullNameState.value,
                        innerTextField = innerTextField,
                        enabled = true,
                        singleLine = true,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = remember { MutableInteractionSource() },
                        isError = false,
                        placeholder = {
                            Text(
                                text = stringResource(R.string.g1),
                                color = colorResource(R.color.i),
                                fontSize = 14.sp
                            )
                        },
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = colorResource(R.color.h),
                            containerColor = Color.Transparent,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent
                        ),
                        contentPadding = PaddingValues(0.dp)
                    )
                }
            )
        }

        Row(
            modifier = Modifier
                .height(40.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = stringResource(R.string.d1),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = colorResource(R.color.f),
                fontSize = 14.sp
            )
            // Same setup as the name field, bound to the ID number state.
            BasicTextField(
                value = idcardState.value,
                onValueChange = { idcardState.value = it },
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                textStyle = TextStyle(color = colorResource(R.color.m)),
                cursorBrush = SolidColor(colorResource(R.color.c)),
                decorationBox = { innerTextField ->
                    TextFieldDefaults.TextFieldDecorationBox(
                        value = idcardState.value,
                        innerTextField = innerTextField,
                        enabled = true,
                        singleLine = true,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = remember { MutableInteractionSource() },
                        isError = false,
                        placeholder = {
                            Text(
                                text = stringResource(R.string.e1),
                                color = colorResource(R.color.i),
                                fontSize = 14.sp
                            )
                        },
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = colorResource(R.color.h),
                            containerColor = Color.Transparent,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent
                        ),
                        contentPadding = PaddingValues(0.dp)
                    )
                }
            )
        }

        Spacer(modifier = Modifier.size(15.dp))

        // Each tap calls auth again with the current values; results come back through the
        // collector started above.
        CommonBtn(stringResource(R.string.b1), {
            // The view model takes the ID number before the name. Values are passed exactly as
            // typed, with no trimming, and an empty field is sent as an empty string.
            viewModel.auth(idcardState.value, fullNameState.value, type, authSdkInfo)
        })
    }
}
