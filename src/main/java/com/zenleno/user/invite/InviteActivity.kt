package com.zenleno.user.invite

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.DialogUtil
import com.zenleno.common.util.MoneyUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme

class InviteActivity : BaseActivity() {
    val viewModel by viewModels<InviteViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatManager.taskEventTrack(3)
        // The load starts before setContent, so the first collection may already see a non-initial
        // state.
        viewModel.loading()
        val activity = this
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    val state = viewModel.dataState.collectAsState()
                    LiveEventBus.get(Event.EVENT_TASK_KEY, String::class.java).observe(activity.activity) {
                        LogUtil.i(TAG, "onBackPressed===================onChanged$it")
                        // Only the matching task value triggers a reload; any other string on this
                        // key is logged and ignored.
                        if (Event.EVENT_TASK_VALUE == it) {
                            viewModel.loading()
                        }
                    }
                    var k by remember {
                        mutableIntStateOf(0)
                    }
                    // Runs on every recomposition, so k is re-read from UserUtil.user each time
                    // and any value set by the observer below is overwritten on the next pass
                    // while a user exists. If there is no user, k keeps its last value, starting
                    // at 0.
                    if (UserUtil.user != null) {
                        k = UserUtil.user!!.k
                    }
                    LiveEventBus.get(Event.EVENT_USER_KEY, String::class.java).observe(activity.activity) {
                        if (Event.EVENT_USER_VALUE == it) {
                            // This assumes UserUtil.user is set whenever the user event fires; a
                            // null user here throws instead of leaving k unchanged.
                            k = UserUtil.user!!.k
                        }
                    }
                    // The gradient stops at 0, 0.2, 0.3 and 1 put three of the colours in the top
                    // 30% of the height. The last colour fills the remaining 70%.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding()
                            .background(
                                Brush.verticalGradient(
                                    0f to colorResource(id = R.color.A),
                                    0.2f to colorResource(id = R.color.B),
                                    0.3f to colorResource(id = R.color.C),
                                    1f to colorResource(id = R.color.D),
                                )
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // 设置标签背景图标
                        Image(
                            painter = painterResource(id = R.mipmap.V),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 80.dp)
                                .height(200.dp)
                        )
                        NavBar(activity = activity.activity, title = stringResource(id = R.string.k0), modifier = Modifier)
                        {
                            // The invite-code action shows for every status except 1.
                            if (state.value.status != 1) {
                                Text(
                                    text = "填写邀请码",
                                    modifier = Modifier
                                        .padding(end = 10.dp)
                                        .clip(RoundedCornerShape(4.dp))
                                        .clickable {
                                            DialogUtil.showInviteFill(activity) {
                                                // The code entered in the dialog goes straight to
                                                // the view model; this screen does not check it.
                                                viewModel.fill(it)
                                            }
                                        }
                                        .padding(10.dp),
                                    color = colorResource(id = R.color.m),
                                    fontSize = 12.sp,
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }
                        // The asset row starts at 100dp, so it is drawn over the top of the
                        // background image.
                        Row(
                            modifier = Modifier.padding(start = 10.dp, top = 100.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Text(
                                text = "我的资产",
                                modifier = Modifier.padding(bottom = 4.dp),
                                color = colorResource(id = R.color.z),
                                fontSize = 12.sp
                            )
                            // Zero is treated as "no value", so a balance of exactly 0 shows "--"
                            // rather than a formatted zero.
                            Text(
                                text = if (k == 0) "--" else MoneyUtil.getMoney(k),
                                modifier = Modifier
                                    .align(Alignment.Bottom)
                                    .padding(start = 4.dp),
                                color = colorResource(id = R.color.z),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        // The Column starts at 250dp, while the image spans 80dp to 280dp. The
                        // bottom 30dp of the image sits behind this content.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(top = 250.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            InviteScreen(activity, state.value, viewModel)
                        }
                    }
                }
            }
        }
    }
}
