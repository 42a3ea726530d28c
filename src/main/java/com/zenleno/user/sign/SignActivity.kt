/*
 * Builds the daily sign-in screen as a Compose tree: a balance line, a sign-in card with a
 * seven-day row, and a task list, all driven by one SignViewModel. onCreate calls
 * viewModel.loading() before composing. SignScreen then renders whatever dataState holds and wires
 * the sign button to viewModel.draw(). The sign result comes back through collectSignDrawState as
 * an ItemInfo; the activity stores it in remembered state and shows SignDialog from it. The
 * balance is read from UserUtil during composition and refreshed by a LiveEventBus observer. Taps
 * on notices, tasks and dialog buttons all go to SkipUtil.skip with the activity.
 */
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
import android.text.TextUtils
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.lifecycleScope
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.bean.SignStatusData
import com.zenleno.common.bean.SignStatusInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hosts the screen and owns the view model that SignScreen reads. It also holds the remembered
 * state that decides whether the sign dialog is shown.
 */
class SignActivity : BaseActivity() {
    /**
     * Obtained through viewModels(), so the instance is tied to this activity. The same object
     * reaches SignScreen, and every recomposition sees the same dataState.
     */
    val viewModel: SignViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends one StatManager event per onCreate, before any content is set.
        StatManager.taskEventTrack(2)
        // Runs once per onCreate, ahead of setContent. SignScreen only reads dataState afterwards
        // and does not call this again.
        viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {

                    // The balance that the row below displays. A value of 0 renders as "--", so a
                    // missing user and a zero balance look the same.
                    val money = remember {
                        mutableIntStateOf(0)
                    }
                    // Runs on every recomposition of this content and copies field k of the
                    // current user into money. With no user, the previous value (initially 0)
                    // stays.
                    if (UserUtil.getUser() != null) {
                        money.intValue = UserUtil.getUser()!!.k
                    }
                    // Re-reads the balance only when the user-key event carries EVENT_USER_VALUE;
                    // other values posted on the same key are ignored. Registered once, when the
                    // screen enters composition, not on each recomposition.
                    LaunchedEffect("1") {
                        LiveEventBus
                            .get(Event.EVENT_USER_KEY, String::class.java)
                            .observe(activity, object : Observer<String> {
                                override fun onChanged(value: String) {
                                    if (Event.EVENT_USER_VALUE == value) {
                                        money.intValue = UserUtil.getUser()!!.k
                                    }
                                }
                            })
                    }
                    // Children of this Box are layered in order. The image at the top end and the
                    // dialog branch come after the sign column, so they draw above it.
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
                        // Dialog visibility flag: 1 shows SignDialog and 0 hides it. The sign
                        // callback sets it to 1, and both dialog callbacks reset it to 0.
                        val showSignDialog = remember {
                            mutableIntStateOf(0)
                        }
                        // Holds the ItemInfo from the latest sign callback. It starts as an empty
                        // ItemInfo() and is only read while the flag is 1.
                        val showSignDialogInfo = remember {
                            mutableStateOf(ItemInfo())
                        }
                        NavBar(
                            activity,
                            stringResource(id = R.string.r0),
                            false,
                            Modifier
                        ) {}

                        // The 100dp top padding places the balance line below the NavBar in this
                        // overlapping Box.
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
                            // For example, a balance of 0 gives "--". Any other value is formatted
                            // by MoneyUtil.getMoney.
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
                        // The 180dp top offset leaves room for the NavBar and the balance row,
                        // which share this Box with the column.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(top = 180.dp)
                        ) {
                            // The callback logs the item as JSON, then stores it and sets the flag
                            // to 1. The dialog branch below appears on the next recomposition.
                            SignScreen(activity, onShowSignDialogListener = {
                                LogUtil.i("", "sign itemInfo:" + JsonUtil.objectToString(it))
                                showSignDialog.value = 1
                                showSignDialogInfo.value = it
                            }, viewModel = viewModel)
                        }
                        // Decorative image pinned to the top-end corner at 140dp. Because it is
                        // declared after the column, it overlaps the top of the sign card.
                        Image(
                            painter = painterResource(id = R.mipmap.K),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = 140.dp)
                                .width(100.dp)
                                .height(100.dp)
                                .align(Alignment.TopEnd)
                        )
                        // Recomposed whenever the flag or the stored info changes. While the flag
                        // is 1 the dialog stays visible, even across other recompositions.
                        if (showSignDialog.value == 1) {
                            LogUtil.i("", "sign showSignDialog == 1")
                            showSignDialogInfo.value?.let {
                                LogUtil.i("", "sign showSignDialogInfo != null")
                                // The first lambda navigates with the dialog's item and then hides
                                // the dialog. The second only hides it, and it serves both the
                                // close icon and the dismiss request.
                                SignDialog(it, {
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

/**通知*/
@Preview
@Composable
fun NoticeItemPreview() {
    NoticeItem(
        ItemInfo(
            "",
            "2024年10月31日任务中心停服公告",
            "",
            1,
            "",
            0,
            0L,
            ""
        )
    ) {
    }
}

/**
 * Single clickable notice line: a 20dp icon loaded from item.img followed by item.hint. A tap
 * anywhere on the padded row hands the same item back to listener.
 */
@Composable
fun NoticeItem(item: ItemInfo, listener: (item: ItemInfo) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                listener.invoke(item)
            }
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        var memoryCacheKey: MemoryCache.Key? = null
        val context = LocalContext.current
        // Memory and disk caching are both enabled, and the disk key is the image URL itself, so
        // rows with the same img share one disk entry. Mipmap S is shown while loading, on
        // failure, and when img is null.
        val imageRequest = ImageRequest.Builder(context)
            .data(item.img)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(item.img)
            .placeholder(R.mipmap.S)
            .error(R.mipmap.S)
            .fallback(R.mipmap.S)
            .build()
        SubcomposeAsyncImage(
            modifier = Modifier
                .width(20.dp)
                .height(20.dp),
            model = imageRequest,
            contentDescription = null,
            onSuccess = {
                memoryCacheKey = it.result.memoryCacheKey
            },
            contentScale = ContentScale.Crop
        )
        Text(
            modifier = Modifier
                .padding(start = 4.dp),
            text = item.hint,
            fontSize = 12.sp, color = colorResource(R.color.z)
        )
    }
}

/**
 * Shows only the first notice. For example, a list of three banners renders list[0] alone, and an
 * empty list renders nothing.
 */
@Composable
fun NoticeList(list: List<ItemInfo>, listener: (item: ItemInfo) -> Unit) {
    if (list.size > 0) {
        NoticeItem(list[0], listener)
    }
}

@Preview
@Composable
fun SignDialogPreview() {
    SignDialog(
        ItemInfo(
            "点击玩猴子超市",
            "签到成功！获取1k币",
            "http://online.example/upload/item/img/173047411889747.png"
        ),
        {
        },
        {
        })
}

/**
 * Modal result card. info.hint is the headline, info.img is a tappable picture, and a button
 * appears only if info.title is not empty. The picture and the button both pass info to
 * onBtnListener. The close icon and any dismiss request call onCloseListener.
 */
@Composable
fun SignDialog(
    info: ItemInfo,
    onBtnListener: (info: ItemInfo) -> Unit,
    onCloseListener: () -> Unit
) {
    // onDismissRequest fires on back press or a tap outside the dialog, which routes it to the
    // same close path as the icon.
    Dialog(onDismissRequest = { onCloseListener.invoke() }) {
        Box(
            modifier = Modifier.width(320.dp), contentAlignment = Alignment.TopStart
        ) {
            // The 70dp top padding lowers the white card so the header image, drawn later at
            // TopCenter and 120dp tall, straddles its top edge. The headline's own 70dp padding
            // then clears that image.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 70.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.White)
                    .padding(bottom = 40.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = info.hint,
                    modifier = Modifier.padding(top = 70.dp),
                    color = colorResource(R.color.v),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
                var memoryCacheKey: MemoryCache.Key? = null
                val context = LocalContext.current
                val imageRequest = ImageRequest.Builder(context)
                    .data(info.img)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .diskCacheKey(info.img)
                    .placeholder(R.mipmap.S)
                    .error(R.mipmap.S)
                    .fallback(R.mipmap.S)
                    .build()
                // The layout slot is 180dp square, but graphicsLayer scales the drawing by 0.85,
                // so the picture is drawn at about 153dp, centred in the same slot.
                SubcomposeAsyncImage(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .width(180.dp)
                        .height(180.dp)
                        .graphicsLayer {
                            scaleX = 0.85f
                            scaleY = 0.85f
                        }
                        .clickable { onBtnListener.invoke(info) },
                    model = imageRequest,
                    contentDescription = null,
                    onSuccess = {
                        memoryCacheKey = it.result.memoryCacheKey
                    },
                    contentScale = ContentScale.Crop
                )
                // The button is shown only for a non-empty title. TextUtils.isEmpty treats null
                // and "" alike.
                if (!TextUtils.isEmpty(info.title)) {
                    // clip comes before clickable, so the ripple stays inside the rounded shape.
                    // The gradient uses one colour twice, which makes it a solid fill.
                    Box(
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .height(dimensionResource(R.dimen.c))
                            .wrapContentWidth()
                            .align(Alignment.CenterHorizontally)
                            .clip(RoundedCornerShape(dimensionResource(R.dimen.a)))
                            .clickable { onBtnListener.invoke(info) }
                            .background(
                                Brush.horizontalGradient(
                                    listOf(
                                        colorResource(R.color.w),
                                        colorResource(R.color.w)
                                    )
                                ),
                                RoundedCornerShape(dimensionResource(R.dimen.a))
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = info.title,
                            modifier = Modifier.padding(horizontal = 40.dp),
                            color = Color.White,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
            // Header art declared after the card, so it draws over the card's top edge at
            // TopCenter.
            Image(
                painter = painterResource(R.mipmap.W),
                contentDescription = null,
                modifier = Modifier
                    .height(120.dp)
                    .width(194.dp)
                    .align(Alignment.TopCenter)
            )
            // Declared last, so the close icon sits above everything else at the top-end corner,
            // and its click area is its own 28dp square.
            Image(
                painter = painterResource(R.mipmap.I),
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp)
                    .align(Alignment.TopEnd)
                    .clickable { onCloseListener.invoke() }
            )
        }
    }
}

/**
 * One day cell: a 44dp box showing info.time and "+" plus info.k, with a label underneath.
 * info.status equal to 1 selects colour v for the box and adds a check badge.
 */
@Composable
fun SignItem(info: SignStatusInfo, index: Int, status: Int) {
    Box(modifier = Modifier.padding(start = 2.dp, end = 2.dp), Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val statusColor = if (info.status == 1) R.color.v else R.color.s
            Column(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .width(44.dp)
                    .border(0.5.dp, colorResource(R.color.t), RoundedCornerShape(10.dp))
                    .clip(RoundedCornerShape(10.dp))
                    .background(colorResource(statusColor)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = info.time,
                    modifier = Modifier.padding(top = 10.dp),
                    color = colorResource(R.color.w),
                    fontSize = 12.sp
                )
                Text(
                    text = "+" + info.k,
                    modifier = Modifier.padding(top = 6.dp, bottom = 4.dp),
                    color = colorResource(R.color.w),
                    fontSize = 12.sp
                )
            }
            // The label compares info.num modulo 7 with the passed index. For example, num 9 with
            // index 2 gives 9 % 7 = 2, so the cell reads "今日". num 3 with index 2 gives "第3天".
            Text(
                modifier = Modifier.padding(top = 4.dp),
                text = if (info.num % 7 == index) "今日" else "第" + info.num + "天",
                fontSize = 12.sp,
                color = colorResource(R.color.m)
            )
        }
        // The badge is aligned TopCenter on the outer Box. The cell column starts 10dp lower, so
        // the 20dp badge overlaps the cell's top border.
        if (info.status == 1)
            Image(
                painter = painterResource(R.mipmap.J),
                contentDescription = null,
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp)
                    .align(Alignment.TopCenter)
            )
    }
}

@Preview
@Composable
fun SignItemPreview() {
    SignItem(
        SignStatusInfo(
            time = "11.1",
            status = 1
        ), 1, 1
    )
}

/**
 * Sign card: an optional notice line, a title, a row of day cells from data.list, and a sign
 * button. The button calls onSignListener only when data.status is not 1. Notice taps go to
 * listener.
 */
@Composable
fun SignList(data: SignStatusData, onSignListener: () -> Unit, listener: (item: ItemInfo) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, end = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(colorResource(R.color.v))
    ) {
        // NoticeList checks for emptiness again, so this outer check only skips the call.
        if (data.bannerList.size > 0) {
            NoticeList(data.bannerList, listener)
        }
        Column (
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
        ) {
            Text(
                text = "签到领k币",
                modifier = Modifier.padding(start = 10.dp, top = 10.dp),
                color = colorResource(R.color.z),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Row (
                modifier = Modifier
                    .padding(top = 10.dp)
                    .align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // One SignItem per entry, laid out in a plain Row with no scrolling. Every cell
                // receives data.index so it can decide whether it is today.
                data.list.forEach {
                    SignItem(it, data.index, it.changeStatus)
                }
            }
            // Status 1 means today is already signed and paints the button with colour v. Any
            // other status uses colour u. Both are single-colour fills.
            val brush = if (data.status == 1) {
                Brush.horizontalGradient(
                    listOf(
                        colorResource(R.color.v),
                        colorResource(R.color.v)
                    )
                )
            } else {
                Brush.horizontalGradient(
                    listOf(
                        colorResource(R.color.u),
                        colorResource(R.color.u)
                    )
                )
            }
            Box(
                modifier = Modifier
                    .padding(top = 40.dp, bottom = 40.dp)
                    .height(dimensionResource(R.dimen.c))
                    .wrapContentWidth()
                    .align(Alignment.CenterHorizontally)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.a)))
                    .clickable {
                        // For an already-signed status, a toast is shown instead of calling
                        // onSignListener, so viewModel.draw() is not reached.
                        if (data.status != 1) {
                            onSignListener.invoke()
                        } else {
                            ToastUtil.show("今日已签到成功，请明日再来签到~")
                        }
                    }
                    .background(brush, RoundedCornerShape(dimensionResource(R.dimen.a))),
                contentAlignment = Alignment.Center
            ) {
                // The label follows the same status: 1 gives the tomorrow text, and anything else
                // gives the today text.
                Text(
                    text = getSign(data.status),
                    modifier = Modifier.padding(horizontal = 40.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Preview
@Composable
fun SignListPreview() {
    // The preview fills seven cells, all with status 1, on a default SignStatusData.
    val list = ArrayList<SignStatusInfo>(7)
    for (i in 0 until 7) {
        list.add(
            SignStatusInfo(
                time = "# $i",
                status = 1
            )
        )
    }
    val data = SignStatusData()
    data.list = list.toMutableList()
    SignList(data, {

    }, {

    })
}

/**
 * Only 1 maps to "明日签到". Every other value, including 0 and negatives, maps to "今日签到".
 */
fun getSign(status: Int) : String{
    return if(status == 1){
        "明日签到"
    }else {
        "今日签到"
    }
}

/**
 * Connects the view model to the card and the task list. It renders from dataState, starts the
 * sign-result collector, and routes notice and task taps to SkipUtil.skip.
 */
@Composable
fun SignScreen(
    activity: BaseActivity,
    onShowSignDialogListener: (info: ItemInfo) -> Unit,
    viewModel: SignViewModel
) {
    // collectAsState recomposes this function on every new dataState value, and the by delegate
    // reads the current value.
    val uiData by viewModel.dataState.collectAsState()
    // The constant key means this block runs once while SignScreen stays in composition.
    // Recomposition from new uiData does not start the collector again.
    LaunchedEffect(key1 = "1") {
        // The sign-in result is handled on the main thread, so the launch is pinned to
        // Dispatchers.Main.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Launched in the activity's lifecycleScope rather than the effect's scope, so the
            // collector follows the activity lifecycle, not SignScreen's time in composition.
            // Results reach onShowSignDialogListener.
            viewModel.collectSignDrawState(activity, onShowSignDialogListener)
        }
    }
    // The sign button, once enabled by status, calls viewModel.draw(). Its outcome returns through
    // the collector above, not through this call.
    SignList(uiData, {
        viewModel.draw()
    }) {
        SkipUtil.skip(activity, it)
    }
    // Placed after SignList inside the activity's Column, so tasks fill whatever height remains
    // below the card.
    TaskList(uiData){
        SkipUtil.skip(activity, it)
    }
}

/**
 * A 48dp task row with a scaled icon and a title that takes the remaining width. A tap forwards
 * info only when the network is connected.
 */
@Composable
fun TaskItem(info: ItemInfo, onTaskListener: (info: ItemInfo) -> Unit){
    Row(
        modifier = Modifier
            .height(48.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .clickable {
                // When offline, a toast with string b is shown and the click ends without invoking
                // onTaskListener.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return@clickable
                }
                onTaskListener.invoke(info)
            }
            .padding(start = 10.dp), verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ){
        var memoryCacheKey : MemoryCache.Key? = null
        val context = LocalContext.current
        val imageRequest = ImageRequest.Builder(context)
            .data(info.img)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(info.img)
            .placeholder(R.mipmap.S)
            .error(R.mipmap.S)
            .fallback(R.mipmap.S)
            .build()
        // The slot is 28dp, but the drawing is scaled by 0.8, so the icon appears at about 22.4dp.
        SubcomposeAsyncImage(
            modifier = Modifier
                .width(28.dp)
                .height(28.dp)
                .graphicsLayer {
                    scaleX = 0.8f
                    scaleY = 0.8f
                },
            model = imageRequest,
            contentDescription = null,
            onSuccess = {
                memoryCacheKey = it.result.memoryCacheKey
            },
            contentScale = ContentScale.Crop
        )
        Text(text = info.title, color = colorResource(R.color.m), fontSize = 14.sp,
            modifier = Modifier
                .padding(start = 14.dp, top = 4.dp, bottom = 4.dp)
                .weight(1.0f))
    }
}

/**
 * Lazily lists data.taskList keyed by item.id. Ids must be unique within the list, because
 * LazyColumn rejects duplicate keys.
 */
@Composable
fun TaskList(data: SignStatusData, onTaskListener: (info: ItemInfo) -> Unit){
    LazyColumn(modifier = Modifier.padding(top = 10.dp)) {
        itemsIndexed(data.taskList, { _, item ->
            item.id
        }){ _, taskInfo ->
            TaskItem(taskInfo, onTaskListener)
        }
    }
}
