/*
 * Shows the withdrawal screen: the activity asks its WithdrawViewModel to load, then composes a
 * nav bar and WithdrawScreen, which renders the balance, channel grid, amount grid and Q&A list
 * from the view model's dataState. The user's chosen channel type and amount live in remembered
 * Compose state, and the apply button sends them to viewModel.draw. The outcome comes back through
 * drawState, which onCreate collects: success refreshes the user and closes the screen, codes 2805
 * and 2806 lead to a bind dialog, and any other code shows its message. GridPreview renders the
 * same composables from fixed sample data.
 */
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
import com.zenleno.common.Constant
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
import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.zenleno.common.bean.ChannelInfo
import com.zenleno.common.bean.LevelInfo
import com.zenleno.common.bean.QaInfo
import com.zenleno.common.bean.WithdrawStatusData
import com.zenleno.common.util.MoneyUtil
import com.zenleno.common.widget.CommonBtn

/**
 * Hosts the withdrawal flow and reacts to each result of a withdrawal request.
 */
class WithdrawActivity : BaseActivity() {
    /**
     * Obtained through viewModels, so the same instance outlives configuration changes of this
     * activity.
     */
    val viewModel by viewModels<WithdrawViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called before any content is set, so the request starts first; WithdrawScreen shows
        // whatever dataState holds and recomposes as it changes.
        viewModel.loading()

        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // A constant key makes this block run once when the composition enters, not on
                    // each recomposition; the collection itself runs in lifecycleScope, so its
                    // lifetime follows the activity rather than this effect.
                    LaunchedEffect("1") {
                        //启动观察
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            // collectLatest cancels handling of the previous result when a new one
                            // arrives; each result is branched on its code into success, 2805,
                            // 2806 or any other code.
                            viewModel.drawState.collectLatest { it ->
                                if (it.code == Constant.CODE_SUCCESS) {

                                    LogUtil.i("","info withdraw ")

                                    // Concatenating with an empty string shows a null msg as the
                                    // text "null" rather than throwing.
                                    Toast.makeText(activity, "" + it.msg, Toast.LENGTH_LONG).show()

                                    // The token event is posted before the user refresh starts, so
                                    // its observers hear of the withdrawal first.
                                    LiveEventBus.get<String>(Event.EVENT_TOKEN_KEY).post(Event.EVENT_TOKEN_VALUE)

                                    //更新用户信息
                                    UserUtil.info(activity);
                                    // info drops its reply once this screen is finishing, so the
                                    // screen closes when the refreshed user has been stored.
                                    LiveEventBus.get(Event.EVENT_USER_KEY, String::class.java).observe(activity) {
                                        // The observer is bound to this activity's lifecycle, so a
                                        // user event posted while the screen is active finishes
                                        // it.
                                        activity.finish()
                                    }
                                } else if (it.code == 2805) {
                                    // 微信未绑定
                                    DialogUtil.showWithdrawBindDialog(activity, it.msg) {
                                        // The dialog's action only starts WeChat binding; the
                                        // withdrawal is not retried here, so the user must apply
                                        // again.
                                        WxManager.bind()
                                    }
                                } else if (it.code == 2806) {
                                    // 支付宝未绑定
                                    DialogUtil.showWithdrawBindDialog(activity, it.msg) {
                                        // Checks for the Alipay app before starting authorisation;
                                        // without it only a toast is shown and nothing is bound.
                                        if (!PhoneUtil.hasInstallAlipay(activity)) {
                                            ToastUtil.show("未安装支付宝应用")
                                        } else {
                                            // The authorisation call runs on the IO dispatcher
                                            // inside viewModelScope so it does not block the main
                                            // thread; its callback passes the auth code to
                                            // viewModel.bind with type 2.
                                            viewModel.viewModelScope.launch {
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
                                    // Any code other than success, 2805 or 2806 just shows the
                                    // server message.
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
                        // The nav bar's trailing slot holds a clickable text that opens the
                        // withdrawal history.
                        NavBar(activity, stringResource(R.string.t0)) {
                            Text(
                                modifier = Modifier
                                    .padding(end = 10.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .clickable {
                                        // Checks run in order: no network stops here with a toast
                                        // before the login state is even read.
                                        if (!NetworkUtil.isConnected()) {
                                            ToastUtil.show(R.string.b)
                                            return@clickable
                                        }

                                        // A logged-out user is sent to LoginActivity instead of
                                        // the history.
                                        if (!UserUtil.isLogin()) {
                                            activity.startActivity(
                                                Intent(
                                                    activity,
                                                    LoginActivity::class.java
                                                )
                                            )
                                            return@clickable
                                        }

                                        // Reached only when online and logged in.
                                        val intent = Intent(activity, WithdrawInexActivity::class.java)
                                        activity.startActivity(intent)
                                    }
                                    .padding(10.dp),
                                text = "提现记录",
                                color = colorResource(id = R.color.m),
                                fontSize = 14.sp
                            )
                        }

                        // The main body sits below the nav bar inside the same column.
                        WithdrawScreen(activity, viewModel)
                    }
                }
            }
        }
    }
}

/**
 * Builds fixed sample lists and renders the same pieces as WithdrawScreen with no-op callbacks,
 * without touching the view model or UserUtil.
 */
@Composable
fun GridPreview() {
    // 创建网格项数据
    val gridItems = mutableListOf<Int>().apply {
        for (i in 0 until 6) {
            add(i)
        }
    }

    val levelList = mutableListOf<LevelInfo>().apply {
        add(LevelInfo(10))
        add(LevelInfo(20))
        add(LevelInfo(30))
    }
    val channelList = mutableListOf<ChannelInfo>().apply {
        add(ChannelInfo(1, "支付宝", ""))
        add(ChannelInfo(2, "微信", ""))
    }
    val qaList = mutableListOf<QaInfo>().apply {
        add(QaInfo("提现申请成功后什么时候发放", "提现到账时间一般2-3工作日"))
        add(QaInfo("提现申请成功后什么时候发放", "提现到账时间一般2-3工作日"))
    }
    // The sample lists replace the lists of a fresh WithdrawStatusData so the grids receive the
    // same type as in WithdrawScreen.
    val data = WithdrawStatusData().apply {
        this.channelList = channelList
        this.levelList = levelList
        this.qaList = qaList
    }
    Column(
        modifier = Modifier
            .padding(start = 10.dp, end = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        HeadView(1)
        WithdrawChannelGrid(data.channelList, onChannelListener = {info: ChannelInfo, i: Int -> })
        WithdrawLevelGrid(data.levelList, onLevelListener = {info: LevelInfo, i: Int -> })
        CommonBtn("申请提现", {})
        QaList(data.qaList)
    }
}

/**
 * Shows a label, the amount k formatted by MoneyUtil.getMoney, and a unit, in a 48dp row.
 */
@Composable
fun HeadView(k: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label and the unit are aligned to the bottom with 14dp bottom padding so they sit
        // low beside the larger 24sp amount.
        Text(
            text = "待提现",
            fontSize = 14.sp,
            color = colorResource(id = R.color.f),
            modifier = Modifier
                .padding(bottom = 14.dp)
                .align(Alignment.Bottom)
        )

        Text(
            text = MoneyUtil.getMoney(k),
            fontSize = 24.sp,
            color = colorResource(id = R.color.m),
            modifier = Modifier
                .padding(start = 10.dp, end = 4.dp)
        )
        // weight(1f) lets the unit take the rest of the row's width.
        Text(
            text = "元",
            fontSize = 12.sp,
            color = colorResource(id = R.color.f),
            modifier = Modifier
                .weight(1f)
                .padding(bottom = 14.dp)
                .align(Alignment.Bottom)
        )
    }
}


/**
 * Renders a heading followed by one title and content pair per entry.
 */
@Composable
fun QaList(data: MutableList<QaInfo>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 30.dp, end = 10.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "提现说明",
            fontSize = 14.sp,
            color = colorResource(id = R.color.m)
        )
        // Entries appear in list order; an empty list leaves only the heading.
        for (qaInfo in data) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 10.dp, end = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = qaInfo.title,
                    fontSize = 12.sp,
                    color = colorResource(id = R.color.f)
                )
                Text(
                    text = qaInfo.content,
                    fontSize = 12.sp,
                    color = colorResource(id = R.color.f),
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
        }
    }
}

/**
 * Lays channels out in two columns with scrolling turned off, so every item is drawn inside the
 * parent column.
 */
@Composable
fun WithdrawChannelGrid(list:MutableList<ChannelInfo>,onChannelListener:(ChannelInfo, Int)->Unit){

    LazyVerticalGrid(columns = GridCells.Fixed(2),Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(10.dp, 10.dp),
        horizontalArrangement = Arrangement.Center,
        userScrollEnabled = false) {
        items(list.size) {
            // Each cell receives its list entry and that entry's changeStatus.
            WithdrawChannelItem(list[it], list[it].changeStatus, onChannelListener)
        }
    }
}

/**
 * Draws one channel cell whose look is driven by info.status, with 1 meaning selected.
 */
@Composable
fun WithdrawChannelItem(info: ChannelInfo,status:Int,onChannelListener:(ChannelInfo,Int)->Unit) {
    // A selected cell gets border colour d, a tinted background and full opacity; any other status
    // gets border colour i, no background and 0.7 opacity.
    val borderColor = if(info.status==1) colorResource(R.color.d) else colorResource(R.color.i)
    // Modifier order matters: clip comes before clickable so the ripple keeps the rounded shape,
    // and alpha comes last so only the image and title fade, not the border or background.
    val modifier = Modifier
        .fillMaxWidth()
        .padding(start = 10.dp, end = 10.dp)
        .clip(RoundedCornerShape(10.dp))
        .border(0.5.dp, borderColor, RoundedCornerShape(10.dp))
        .clickable {
            // The second argument is always 1; marking the selection is left to the caller.
            onChannelListener(info, 1)
        }
        .run {
           if(info.status==1) background(color = Color(0x1F00D9C5)) else background(color=Color.Transparent)
        }
        .padding(top = 10.dp, bottom = 10.dp)
        .run {
            if(info.status==1) alpha(1.0f) else alpha(0.7f)
        }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Type 1 uses mipmap Q and every other type uses P.
        Image(painterResource(if(info.type==1) R.mipmap.Q else R.mipmap.P), null,
            modifier = Modifier
                .height(40.dp)
                .clip(RoundedCornerShape(20.dp))
        )

        Text(
            text = info.title, fontSize = 14.sp,
            color = colorResource(R.color.m),
            modifier = Modifier
                .padding(top = 4.dp, bottom = 4.dp)
        )

    }
}

/**
 * Lays amount levels out in three columns with scrolling turned off, each cell receiving its entry
 * and its changeStatus.
 */
@Composable
fun WithdrawLevelGrid(list: MutableList<LevelInfo>,onLevelListener:(LevelInfo, Int)->Unit){
    LazyVerticalGrid(columns = GridCells.Fixed(3),Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(10.dp,10.dp),
        userScrollEnabled = false) {
        items(list.size) {
            WithdrawLevelItem(list[it], list[it].changeStatus, onLevelListener)
        }
    }
}

@Composable
fun WithdrawLevelItem(info: LevelInfo,status:Int,onLevelListener:(LevelInfo,Int)->Unit){
    val borderColor = if(info.status==1) colorResource(R.color.d) else colorResource(R.color.i)

    // The outer 10dp padding spaces the cells apart; here the border is drawn before the clip, and
    // alpha again fades only the text.
    val modifier = Modifier
        .padding(10.dp)
        .border(0.5.dp, borderColor, RoundedCornerShape(10.dp))
        .clip(RoundedCornerShape(10.dp))
        .clickable {
            onLevelListener(info, 1)
        }
        .run {
            if(info.status==1) background(color = Color(0x1F00D9C5)) else background(color=Color.Transparent)
        }
        .padding(10.dp)
        .run {
            if(info.status==1) alpha(1.0f) else alpha(0.7f)
        }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Shows the amount k formatted by MoneyUtil.getMoney with a 元 suffix, bold only when
        // selected.
        Text(
            text = MoneyUtil.getMoney(info.k)+"元",
            fontSize = 14.sp,
            color = colorResource(R.color.m),
            fontWeight = if(info.status==1) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * Renders the form from dataState and keeps the chosen channel type and amount, where 0 means
 * nothing has been chosen yet.
 */
@SuppressLint("SuspiciousIndentation")
@Composable
fun WithdrawScreen(activity:BaseActivity,viewModel: WithdrawViewModel){
    // collectAsState makes the screen recompose each time dataState emits.
    val state by viewModel.dataState.collectAsState()
    var channelType by remember { mutableIntStateOf(0) }
    var withdrawMoney by remember { mutableIntStateOf(0) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 10.dp, end = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Needs a stored user: if getUser() returns null, the !! throws while composing.
        HeadView(UserUtil.getUser()!!.k)
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.b))
                .height(10.dp)
        )
        Text(
            text = "提现类型", fontSize = 14.sp,
            color = colorResource(R.color.m),
            modifier = Modifier
                .padding(top = 20.dp, bottom = 10.dp)
        )
        // Marks exactly the entries whose type equals the tapped one, for example tapping type 2
        // in [1, 2] leaves entry 1 at 0/0 and entry 2 at 1/1. Assigning channelType, which is
        // snapshot state, triggers the recomposition that redraws the cells.
        WithdrawChannelGrid(state.channelList, onChannelListener = {channelInfo, i ->
            for (stateChannelInfo in state.channelList) {
                if(channelInfo.type == stateChannelInfo.type){
                    stateChannelInfo.status = 1
                    stateChannelInfo.changeStatus = 1
                }else{
                    stateChannelInfo.status = 0
                    stateChannelInfo.changeStatus = 0
                }
            }
            channelInfo.status = 1
            channelInfo.changeStatus = 1
            channelType = channelInfo.type
        })

        Text(
            text = "提现金额", fontSize = 14.sp,
            color = colorResource(R.color.m),
            modifier = Modifier
                .padding(top = 20.dp)
        )
        // Selection works the same way but matches on k: tapping 20 in [10, 20, 30] marks only 20
        // and sets withdrawMoney to 20.
        WithdrawLevelGrid(state.levelList, onLevelListener = {levelInfo, i ->
            for(stateLevelInfo in state.levelList){
                if(levelInfo.k == stateLevelInfo.k){
                    stateLevelInfo.status = 1
                    stateLevelInfo.changeStatus = 1
                }else{
                    stateLevelInfo.status = 0
                    stateLevelInfo.changeStatus = 0
                }
            }
            levelInfo.status = 1
            levelInfo.changeStatus = 1
            withdrawMoney = levelInfo.k
        })
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)
        )
        // The channel is checked before the amount, so with a channel chosen and no amount the
        // second toast is shown.
        CommonBtn("申请提现", {
            if(channelType ==0){
                ToastUtil.show("请选择提现类型")
            }else if(withdrawMoney ==0){
                ToastUtil.show("请选择提现金额")
            }else{
                // The result does not come back here; it arrives through drawState and is handled
                // in onCreate.
                viewModel.draw(channelType,withdrawMoney)
            }

        })
        // The Q&A list closes the form, below the apply button.
        QaList(state.qaList)
    }
}
