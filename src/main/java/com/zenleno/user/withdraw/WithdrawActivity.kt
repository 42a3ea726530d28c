package com.zenleno.user.withdraw

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.manager.AliManager
import com.zenleno.common.util.DialogUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.user.login.LoginActivity
import com.zenleno.user.withdraw.inex.WithdrawInexActivity
import com.zenleno.wx.WxManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class WithdrawActivity : BaseActivity() {
    val viewModel by viewModels<WithdrawViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called on every onCreate, so it runs again when the activity is recreated, even though
        // the view model is kept.
        viewModel.loading()

        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // The constant key starts this effect only once per composition, not on
                    // recomposition. The collector runs in the activity's lifecycleScope, so it
                    // lives until the activity is destroyed rather than ending with the effect.
                    LaunchedEffect("1") {
                        //启动观察
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            // Codes 2805 and 2806 open a bind dialog, 1000 refreshes state and
                            // closes the screen, and every other code only shows its message.
                            viewModel.drawState.collectLatest { it ->
                                if (it.code == 1000) {

                                    LogUtil.i("","info withdraw ")

                                    // The "" + prefix turns a null msg into the text "null"
                                    // instead of failing.
                                    Toast.makeText(activity, "" + it.msg, Toast.LENGTH_LONG).show()

                                    // The event is posted and user info refreshed before finish(),
                                    // so other screens see the update after this one closes.
                                    LiveEventBus.get(Event.EVENT_TOKEN_KEY).post(Event.EVENT_TOKEN_VALUE)

                                    //更新用户信息
                                    UserUtil.info(activity);
                                    activity.finish()
                                } else if (it.code == 2805) {
                                    // 微信未绑定
                                    DialogUtil.showWithdrawBindDialog(activity, it.msg) {
                                        WxManager.bind()
                                    }
                                } else if (it.code == 2806) {
                                    // 支付宝未绑定
                                    DialogUtil.showWithdrawBindDialog(activity, it.msg) {
                                        // Alipay binding needs the Alipay app installed, so
                                        // without it only a toast is shown and no auth request
                                        // starts.
                                        if (!PhoneUtil.hasInstallAlipay(activity)) {
                                            ToastUtil.show("未安装支付宝应用")
                                        } else {
                                            viewModel.viewModelScope.launch {
                                                // AliManager.bind runs on the IO dispatcher inside
                                                // viewModelScope. For code 2806, it.data must be
                                                // non-null or the !! throws.
                                                withContext(Dispatchers.IO) {
                                                    AliManager.bind(
                                                        activity,
                                                        it.data!!.alipayAuthParam
                                                    ) { authCode ->
                                                        viewModel.bind(
                                                            2, authCode
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Toast.makeText(activity, "" + it.msg, Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity, stringResource(R.string.t0)) {
                            Text(
                                modifier = Modifier
                                    .padding(end = 10.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .clickable {
                                        // Connectivity is checked before login, so an offline user
                                        // gets a toast rather than the login screen.
                                        if (!NetworkUtil.isConnected()) {
                                            ToastUtil.show(R.string.b)
                                            return@clickable
                                        }

                                        if (!UserUtil.isLogin()) {
                                            // The withdraw record screen is opened only for a
                                            // logged-in user. Otherwise login opens and this tap
                                            // ends there.
                                            activity.startActivity(
                                                Intent(
                                                    activity,
                                                    LoginActivity::class.java
                                                )
                                            )
                                            return@clickable
                                        }

                                        val intent = Intent(activity, WithdrawInexActivity::class.java)
                                        activity.startActivity(intent)
                                    }
                                    .padding(10.dp),
                                text = "提现记录",
                                color = colorResource(id = R.color.m),
                                fontSize = 14.sp
                            )
                        }

                        WithdrawScreen(activity, viewModel)
                    }
                }
            }
        }
    }
}
