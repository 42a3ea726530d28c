package com.zenleno.user.sign

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.util.MoneyUtil
import com.zenleno.common.util.SkipUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme

class SignActivity : BaseActivity() {
    val viewModel: SignViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatManager.taskEventTrack(2)
        // Loading starts before setContent, so the request is already running while the screen is
        // first composed.
        viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {

                    val money = remember {
                        mutableIntStateOf(0)
                    }
                    // Seeds the balance from the cached user; with no user it stays 0 and the
                    // label reads "--".
                    if (UserUtil.getUser() != null) {
                        money.intValue = UserUtil.getUser()!!.k
                    }
                    // Re-reads the balance only when the user-key event carries EVENT_USER_VALUE;
                    // other values posted on the same key are ignored.
                    LiveEventBus
                        .get(Event.EVENT_USER_KEY, String::class.java)
                        .observe(activity, object : Observer<String> {
                            override fun onChanged(value: String) {
                                if (Event.EVENT_USER_VALUE == value) {
                                    money.intValue = UserUtil.getUser()!!.k
                                }
                            }
                        })
                    // Colour A at the top blends to B by 20% of the height, to C by 30%, then to D
                    // at the bottom.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding()
                            .background(
                                brush = Brush.verticalGradient(
                                    0.00f to colorResource(R.color.A),
                                    0.20f to colorResource(R.color.B),
                                    0.30f to colorResource(R.color.C),
                                    1.00f to colorResource(R.color.D)

                                )
                            )
                    ) {
                        // 0 hides the sign dialog and 1 shows it; no other value is set here.
                        val showSignDialog = remember {
                            mutableIntStateOf(0)
                        }
                        val showSignDialogInfo = remember {
                            mutableStateOf(ItemInfo())
                        }
                        NavBar(
                            activity,
                            stringResource(id = R.string.r0),
                            false,
                            Modifier
                        ) {}

                        // The asset row sits at 100dp from the top and the list starts at 180dp,
                        // leaving room for the row between them.
                        Row(
                            modifier = Modifier.padding(start = 10.dp, top = 100.dp),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Text(
                                text = "我的资产",
                                modifier = Modifier.padding(bottom = 4.dp),
                                color = colorResource(id = R.color.z),
                                fontSize = 12.sp
                            )
                            // Zero shows as "--" instead of a formatted amount, so a user with no
                            // balance and one with no cached user look the same here.
                            val show =
                                if (money.intValue == 0) "--" else MoneyUtil.getMoney(money.intValue)
                            Text(
                                text = show,
                                modifier = Modifier
                                    .align(Alignment.Bottom)
                                    .padding(start = 4.dp),
                                color = colorResource(id = R.color.z),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(top = 180.dp)
                        ) {
                            // Both state writes happen in the same callback, so the next
                            // recomposition sees the flag and the signed item together.
                            SignScreen(activity, onSignOk = {
                                LogUtil.i("", "sign itemInfo:" + JsonUtil.objectToString(it))
                                showSignDialog.value = 1
                                showSignDialogInfo.value = it
                            }, viewModel = viewModel)
                        }
                        // Placed after the Column in the Box, so it is drawn over the list,
                        // anchored to the top-right corner.
                        Image(
                            painter = painterResource(id = R.mipmap.K),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = 140.dp)
                                .width(100.dp)
                                .height(100.dp)
                                .align(Alignment.TopEnd)
                        )
                        // Both dialog callbacks set the flag back to 0, which removes the dialog
                        // on the next recomposition.
                        if (showSignDialog.value == 1) {
                            LogUtil.i("", "sign showSignDialog == 1")
                            showSignDialogInfo.value?.let {
                                LogUtil.i("", "sign showSignDialogInfo != null")
                                SignDialog(it, {
                                    // Navigates using the signed item before closing the dialog.
                                    SkipUtil.skip(activity, it)
                                    showSignDialog.value = 0
                                }, {
                                    showSignDialog.value = 0
                                })
                            }
                        } else {
                            LogUtil.i("", "sign showSignDialog == 0")
                        }
                    }
                }
            }
        }
    }
}
