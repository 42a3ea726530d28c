/*
 * Acts as an authorization screen that another app opens with appId, appName, appIcon,
 * appPackageName and sign extras, and that answers only through setResult. onCreate rebuilds the
 * sign from the four app fields and finishes with 2004 if it differs; otherwise it shows
 * TokenScreen and opens LoginActivity when no user string is stored. Pressing agree calls
 * TokenViewModel.sdkToken, whose tokenState emission TokenScreen collects and turns into a 1000
 * result carrying uid, token and accessToken. Cancel, the back key or an empty bus message all end
 * with 2001, and the shared user state is reloaded when the bus delivers the token event value.
 */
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
import com.zenleno.common.Constant
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.SdkTokenData
import com.zenleno.common.util.UserUtil
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.user.login.LoginActivity
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.base.shape.G3Shape
import com.zenleno.common.bean.UserData
import com.zenleno.common.widget.CommonBtn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * sign:参数传入：用于校验参数是否合法
 * 算法为：
 * params = { "appId", "appName", "appIcon", "appPackageName" }
 * {@link com.zenleno.base.util.SignUtil} sign = getSign(params, KEY);
 */
class TokenActivity : BaseActivity() {
    /**
     * These fields are filled from the extras in onCreate. The four app fields are passed on to
     * TokenScreen, while sign is only logged and compared.
     */
    var appId = ""
    var appName = ""
    var appIcon = ""
    var appPackageName = ""
    var sign = ""
    /**
     * Ends with result 2001 and a cancel message. The isFinishing check stops a second call from
     * setting the result again, for example a bus message arriving after finish has already
     * started.
     */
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
        appId = intent.getStringExtra("appId") ?: ""
        appName = intent.getStringExtra("appName") ?: ""
        appIcon = intent.getStringExtra("appIcon") ?: ""
        appPackageName = intent.getStringExtra("appPackageName") ?: ""
        sign = intent.getStringExtra("sign") ?: ""
        // A missing extra is read as empty, so the request fails the sign check below (2004).
        LogUtil.i(TAG, "appId:$appId,appName:$appName,appIcon:$appIcon,appPackageName:$appPackageName,sign:$sign")
        // Only the four app fields go into the map. sign is left out since it is the value being
        // checked.
        val map = HashMap<String, String>()
        map["appId"] = appId
        map["appName"] = appName
        map["appIcon"] = appIcon
        map["appPackageName"] = appPackageName
        val genSign = SignUtil.getSign(map, "YOUR_SIGN_KEY")
        LogUtil.i(TAG, "sign: genSign:$genSign")
        // This is an exact string comparison. Changing any of the four fields, or signing with
        // another key, gives a different genSign, and the activity closes with 2004 before any UI
        // is set.
        if (sign != genSign) {
            val intent = Intent()
            intent.putExtra("msg", "参数校验失败")
            setResult(2004, intent)
            finish()
            return
        }
        setContent {
            // remember keeps one MutableState across recompositions, so the bus observer below and
            // TokenScreen share it. Setting value redraws the nickname.
            val state = remember {
                mutableStateOf(UserUtil.getUser())
            }
            // An empty message is handled like cancel and ends with 2001. The token event value
            // reloads the user from UserUtil, and any other message is ignored.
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
                    // On success, the data from the view model is copied into the result intent as
                    // uid, token and accessToken, and the activity closes with 1000.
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
            // getStrValue must not return null here, or the !! throws. An empty string starts
            // LoginActivity with type 2 without finishing this activity, so this screen stays
            // underneath it.
            val userStr = ShareDataUtil.getStrValue("user")!!
            if (userStr.isEmpty()) {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("type", 2)
                activity.startActivity(intent)
            }
        }
    }
}

/**
 * Draws the consent page: a cancel row, the calling app's icon and title, the current user's
 * nickname and an agree button that asks the view model for a token. Replies arrive through
 * tokenState. They go to onTokenListener on success and are shown as a toast otherwise.
 */
@Composable
fun TokenScreen(
    activity: BaseActivity,
    state: MutableState<UserData?>,
    onTokenListener: OnTokenListener,
    appId: String,
    appName: String,
    appIcon: String,
    appPackageName: String,
    model: TokenViewModel = viewModel()
) {
    // The constant key runs the effect only once while TokenScreen stays composed. The collection
    // itself runs in the activity's lifecycleScope on the main thread, so it lasts until the
    // activity is destroyed. collectLatest cancels unfinished handling of an earlier reply when a
    // new one arrives.
    LaunchedEffect("1") {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            model.tokenState.collectLatest {
                // Only Constant.CODE_SUCCESS reaches the listener, and its data must be non-null
                // there. Every other code shows msg in a long toast, and "" + turns a null msg
                // into the text "null".
                when (it.code) {
                    Constant.CODE_SUCCESS -> {
                        onTokenListener.onTokenListener(it.data!!)
                    }

                    else -> Toast.makeText(activity, "" + it.msg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    Column(
        modifier = Modifier.padding(start = 30.dp, end = 30.dp, top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .height(48.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "取消",
                color = colorResource(id = R.color.m),
                fontSize = 14.sp,
                modifier = Modifier.clickable {
                    // This goes through the activity's onBackPressed, so tapping cancel gives the
                    // same 2001 result as the back key.
                    activity.onBackPressed()
                }
            )
        }
        Row(
            modifier = Modifier.padding(top = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            var memoryCacheKey: MemoryCache.Key? = null
            // The icon is loaded from the appIcon string with memory caching off and with disk
            // caching keyed by that same string. R.mipmap.S is shown while loading, on error and
            // when the data is null.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(appIcon)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .diskCacheKey(appIcon)
                    .placeholder(R.mipmap.S)
                    .error(R.mipmap.S)
                    .fallback(R.mipmap.S)
                    .build(),
                error = painterResource(id = R.mipmap.S),
                modifier = Modifier
                    .width(30.dp)
                    .height(30.dp)
                    .graphicsLayer {
                        // clip applies the shape to the drawn image. Offscreen compositing renders
                        // the layer into its own buffer before it is drawn.
                        shape = G3Shape()
                        clip = true
                        compositingStrategy = CompositingStrategy.Offscreen
                    },
                onSuccess = {
                    memoryCacheKey = it.result.memoryCacheKey
                },
                contentScale = ContentScale.Crop,
                contentDescription = null,
            )
            // The title is read from the intent again rather than taken from the appName
            // parameter, so title!! needs the extra to exist. This read does not get the empty
            // default that onCreate applies.
            val title = activity.intent.getStringExtra("appName")
            Spacer(modifier = Modifier.width(5.dp).height(10.dp))
            Text(
                text = "${title!!} 申请使用",
                color = colorResource(id = R.color.m),
                fontSize = 16.sp
            )
        }
        Text(
            text = "你的云帆 昵称",
            color = colorResource(id = R.color.m),
            fontSize = 18.sp,
            modifier = Modifier.padding(top = 10.dp)
        )
        // Shows an empty line while no user is loaded. It refreshes when the bus observer in
        // TokenActivity sets state.value.
        Text(
            text = state.value?.nickname?:"",
            color = colorResource(id = R.color.m),
            fontSize = 16.sp,
            modifier = Modifier.padding(top = 10.dp)
        )
        // weight(1f) gives this column the remaining height of the outer column. Bottom
        // arrangement plus the 80 dp bottom padding keeps the button near the lower edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 80.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each tap starts a new request, and TokenRepository sends appId to the server as gid.
            CommonBtn("同意", onclick = {
                LogUtil.i("Token","appId:$appId,$appName,$appPackageName")
                model.sdkToken(appId,appName,appPackageName)
            })
        }
    }
}
