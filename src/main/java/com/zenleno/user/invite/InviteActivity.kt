/*
 * Builds the invite screen: an activity that starts loading invite data from InviteViewModel and
 * renders it with Compose, plus the stateless sections it is built from. InviteActivity collects
 * the view model's dataState and passes each emitted InviteData down to InviteScreen. InviteScreen
 * wires InviteView, InviteStep and InviteShare to navigation, to the InviteCodeCopier callback and
 * to WxManager and QqManager share calls. Two LiveEventBus observers feed back into the screen: a
 * matching task event triggers viewModel.loading() again, and a matching user event refreshes the
 * header balance. The three sections take only data and callbacks, so InvitePreview can compose
 * them with fixed sample values.
 */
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
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.lifecycleScope
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.bean.InviteData
import com.zenleno.common.util.StatUtil
import com.zenleno.qq.QqManager
import com.zenleno.user.invite.inex.InviteInexActivity
import com.zenleno.user.login.LoginActivity
import com.zenleno.wx.WxManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Random

class InviteActivity : BaseActivity() {
    /**
     * Obtained through the viewModels delegate, so the instance is scoped to this activity and
     * survives configuration changes; composables below receive it as a parameter rather than
     * creating their own.
     */
    val viewModel by viewModels<InviteViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records the tracking event before any UI is built, so it fires once per activity
        // creation, including after a configuration change.
        StatManager.taskEventTrack(3)
        // Starts the data request before setContent, so dataState can already be updating when the
        // first composition collects it.
        viewModel.loading()
        // Captured because inside the setContent and LaunchedEffect lambdas `this` no longer
        // refers to the activity.
        val activity = this
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Every new InviteData emitted by the view model recomposes everything that
                    // reads state.value: the header action and InviteScreen.
                    val state = viewModel.dataState.collectAsState()
                    // Registered once, when the screen enters composition, not on each recomposition.
                    LaunchedEffect("1") {
                        // Observing with the activity as lifecycle owner ties the subscription to
                        // the activity rather than to this composition, so it is only removed when
                        // the activity is destroyed.
                        LiveEventBus.get(Event.EVENT_TASK_KEY, String::class.java).observe(activity.activity) {
                            LogUtil.i(TAG, "onBackPressed===================onChanged$it")
                            // Only the exact EVENT_TASK_VALUE string triggers a reload; any other
                            // payload on the same key is logged and otherwise ignored.
                            if (Event.EVENT_TASK_VALUE == it) {
                                viewModel.loading()
                            }
                        }
                    }
                    // Header balance kept as Compose state so the observer below can change it and
                    // cause a recomposition; it starts at 0, which the header shows as "--".
                    var k by remember {
                        mutableIntStateOf(0)
                    }
                    // Runs on every recomposition, so whenever the screen recomposes the value is
                    // re-read from the current user; with no user it keeps its last value.
                    if (UserUtil.user != null) {
                        k = UserUtil.user!!.k
                    }
                    // Registered once as well; it lives until the activity is destroyed.
                    LaunchedEffect("1") {
                        LiveEventBus.get(Event.EVENT_USER_KEY, String::class.java).observe(activity.activity) {
                            if (Event.EVENT_USER_VALUE == it) {
                                // Uses `!!`, so this handler assumes a user is set whenever
                                // EVENT_USER_VALUE is posted.
                                k = UserUtil.user!!.k
                            }
                        }
                    }
                    // Children are stacked from the top-left, each placed by its own top padding:
                    // the image at 80dp, the balance row at 100dp and the content column at 250dp,
                    // so they overlap rather than flow.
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
                        // The trailing lambda supplies the action content shown in the nav bar.
                        NavBar(activity = activity.activity, title = stringResource(id = R.string.k0), modifier = Modifier)
                        {
                            // The fill-in entry is hidden only when the loaded status equals 1;
                            // every other value, including the initial state, shows it.
                            if (state.value.status != 1) {
                                Text(
                                    text = "填写邀请码",
                                    modifier = Modifier
                                        .padding(end = 10.dp)
                                        .clip(RoundedCornerShape(4.dp))
                                        .clickable {
                                            // The dialog passes the entered value to its callback,
                                            // which forwards it unchanged to viewModel.fill.
                                            DialogUtil.showInviteFill(activity) {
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
                            // A balance of exactly 0 is shown as "--"; any other value is
                            // formatted by MoneyUtil.getMoney, e.g. k = 150 displays
                            // getMoney(150).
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
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(top = 250.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Receives state.value directly, so InviteScreen and its sections
                            // recompose with each new InviteData.
                            InviteScreen(activity, state.value, viewModel)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out the invite content and owns the click behaviour: InviteView for the code and details
 * link, InviteStep as static text, and InviteShare for the two share targets. It also starts the
 * invite-fill collector once when first composed.
 */
@Composable
fun InviteScreen(activity: BaseActivity, data: InviteData, viewModel: InviteViewModel) {
    LaunchedEffect("1") {
        // Launched in the activity's lifecycleScope, not the effect's own scope, so the collector
        // keeps running until the activity is destroyed even if InviteScreen leaves composition.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // InviteFillCollector is constructed with the view model and activity, then invoked
            // with this coroutine scope.
            InviteFillCollector(viewModel, activity)(this)
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // InviteCodeCopier is handed data.code by InviteView's copy button; the trailing lambda
        // handles the details link.
        InviteView(data, InviteCodeCopier) {
            // Network is checked before login, so an offline user sees the toast and is never sent
            // to LoginActivity.
            if (!NetworkUtil.isConnected()) {
                ToastUtil.show(R.string.b)
                return@InviteView
            }
            // Without a login the details screen is not opened; LoginActivity is started instead.
            if (!UserUtil.isLogin()) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                return@InviteView
            }
            activity.startActivity(Intent(activity, InviteInexActivity::class.java))
        }

        InviteStep()

        // The first lambda is the WeChat button, the trailing one the QQ button; both pick a share
        // entry at random from data.shareList.
        InviteShare({
            // Guard is required: Random.nextInt(0) throws IllegalArgumentException, so an empty
            // list makes the tap do nothing.
            if (data.shareList.size <= 0) {
                return@InviteShare
            }
            // Picks an index in 0 until size; with 3 entries the result is 0, 1 or 2, so a
            // different entry may be shared each tap.
            val number = Random().nextInt(data.shareList.size)
            LogUtil.i("wx", "size:" + data.shareList.size + ",number:" + number)
            val info = data.shareList[number]
            // Decoded from a bundled resource on every tap and passed as the share image together
            // with the entry's title, content and url.
            val bitmap = BitmapFactory.decodeResource(activity.resources, R.mipmap.E)
            WxManager.share(activity, info.title, info.content, bitmap, info.url)
            // The second argument is 1 here and 2 in the QQ branch, telling the two share paths
            // apart in the stats call.
            StatUtil.invite(activity, 1, 1)
        }) {
            if (data.shareList.size <= 0) {
                return@InviteShare
            }
            val number = Random().nextInt(data.shareList.size)
            LogUtil.i("qq", "size:" + data.shareList.size + ",number:" + number)
            val info = data.shareList[number]
            // QQ takes the entry's icon value instead of a decoded bitmap, and gets a listener
            // bound to the activity for the share result.
            QqManager.share(activity, info.title, info.content, info.icon, info.url, InviteQqShareListener(activity))
            StatUtil.invite(activity, 2, 1)
        }
    }
}

/**
 * Static card with no parameters: a row of three step numbers separated by images, and a row of
 * three labels below it.
 */
@Composable
fun InviteStep() {
    Column(
        modifier = Modifier
            .padding(start = 10.dp, top = 10.dp, end = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "简单三步 立享权益",
            modifier = Modifier
                .padding(top = 20.dp)
                .align(Alignment.CenterHorizontally),
            color = colorResource(id = R.color.m),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // SpaceAround spreads the five children evenly; each number is fixed at 60dp wide so it
        // lines up roughly above its label.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "1",
                modifier = Modifier.width(60.dp),
                color = colorResource(id = R.color.m),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Image(painter = painterResource(id = R.mipmap.o), contentDescription = null)
            Text(
                text = "2",
                modifier = Modifier.width(60.dp),
                color = colorResource(id = R.color.m),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Image(painter = painterResource(id = R.mipmap.o), contentDescription = null)
            Text(
                text = "3",
                modifier = Modifier.width(60.dp),
                color = colorResource(id = R.color.m),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        // SpaceBetween pushes the first and last labels to the 20dp padding edges; the 60dp width
        // makes each label wrap onto several lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "分享活动给您好友",
                modifier = Modifier.width(60.dp),
                color = colorResource(id = R.color.m),
                fontSize = 14.sp
            )
            Text(
                text = "好友下载安装登录",
                modifier = Modifier.width(60.dp),
                color = colorResource(id = R.color.m),
                fontSize = 14.sp
            )
            Text(
                text = "好友填写邀请码",
                modifier = Modifier.width(60.dp),
                color = colorResource(id = R.color.m),
                fontSize = 14.sp
            )
        }
    }
}

/**
 * Stateless card for the invite summary: a title with a details link, the invite count and reward
 * from data, and a copy button. Clicks only call back to the caller; onCopyListener receives
 * data.code.
 */
@Composable
fun InviteView(
    data: InviteData,
    onCopyListener: (String) -> Unit,
    onInexListener: () -> Unit
) {
    Box(
        modifier = Modifier
            .padding(start = 10.dp, end = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is centered in a full-width box while the details link is aligned to the
            // end of the same box, so both share one line.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "我的邀请码",
                    color = colorResource(id = R.color.m),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                // Clipped before clickable so the ripple follows the rounded corners; the inner
                // padding enlarges the tap area around the text.
                Text(
                    text = "奖励明细",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 10.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .clickable { onInexListener() }
                        .padding(10.dp),
                    color = colorResource(id = R.color.m),
                    fontSize = 12.sp
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    text = "已邀请好友",
                    modifier = Modifier.padding(bottom = 3.dp),
                    color = colorResource(id = R.color.m),
                    fontSize = 12.sp
                )
                // Spaces on both sides separate the larger number from the smaller surrounding
                // text.
                Text(
                    text = " " + data.num + " ",
                    color = colorResource(id = R.color.m),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "人，奖励",
                    modifier = Modifier.padding(bottom = 3.dp),
                    color = colorResource(id = R.color.m),
                    fontSize = 12.sp
                )
                Text(
                    text = " " + data.k + " ",
                    color = colorResource(id = R.color.m),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "k币",
                    modifier = Modifier.padding(bottom = 3.dp),
                    color = colorResource(id = R.color.m),
                    fontSize = 12.sp
                )
            }

            // wrapContentWidth lets the button size to its label, and clip comes before clickable
            // and background so both ripple and fill use the same rounded shape.
            Box(
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 20.dp)
                    .height(dimensionResource(id = R.dimen.c))
                    .wrapContentWidth()
                    .align(Alignment.CenterHorizontally)
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.a)))
                    .clickable { onCopyListener(data.code) }
                    .background(
                        brush = Brush.horizontalGradient(
                            arrayOf(colorResource(id = R.color.u), colorResource(id = R.color.u)).toList()
                        ),
                        shape = RoundedCornerShape(dimensionResource(id = R.dimen.a))
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Reads UserUtil.user with `!!`, so composing this card requires a current user.
                Text(
                    text = "复制邀请码" + UserUtil.user!!.uid,
                    modifier = Modifier.padding(start = 40.dp, end = 40.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }

        // Drawn after the Column inside the same Box, so the image overlays the card's bottom-left
        // corner.
        Image(painter = painterResource(id = R.mipmap.p), contentDescription = null, modifier = Modifier.align(Alignment.BottomStart))
    }
}

/**
 * Card with two share targets laid out side by side; each is a clickable column of icon and label
 * that only invokes its callback.
 */
@Composable
fun InviteShare(onWxListener: () -> Unit, onQQListener: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(start = 10.dp, top = 10.dp, end = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "请选择分享方式",
            modifier = Modifier
                .padding(top = 20.dp)
                .align(Alignment.CenterHorizontally),
            color = colorResource(id = R.color.m),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp, end = 10.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            // Clip, clickable, then padding: the ripple is rounded and covers the padded area
            // around the icon and label.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { onWxListener() }
                    .padding(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(painter = painterResource(id = R.mipmap.r), contentDescription = null)
                Text(text = "微信", modifier = Modifier.padding(top = 4.dp), color = colorResource(id = R.color.m), fontSize = 14.sp)
            }
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { onQQListener() }
                    .padding(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(painter = painterResource(id = R.mipmap.q), contentDescription = null)
                Text(text = "QQ", modifier = Modifier.padding(top = 4.dp), color = colorResource(id = R.color.m), fontSize = 14.sp)
            }
        }
    }
}

/**
 * Composes the three sections with sample data (k = 100, num = 2) and no-op callbacks; since
 * InviteView reads UserUtil.user, a user must be set for it to compose.
 */
@Composable
fun InvitePreview() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        InviteView(InviteData().apply { k = 100; num = 2 }, {}) {}
        InviteStep()
        InviteShare({}) {}
    }
}
