/*
 * Builds the Compose UI for the personal page: a lazy column that stacks a user header, a title
 * row, a service section and grouped entry grids. MineV2Screen owns three pieces of state. The
 * first is the entry groups, parsed from the cached "mine" JSON or from a built-in default. The
 * other two are the cached user JSON and the cached unread-message JSON. A lifecycle observer and
 * event-bus listeners fill the two string states, and the child composables parse them again on
 * each composition, so assigning a new string redraws the views that read it. The grid composables
 * size their tiles so four share a row, and every click goes up through a callback rather than
 * being handled here.
 */
package com.zenleno.main.mine

import android.content.Context
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.Cache
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.MineData
import com.zenleno.common.bean.UserData
import com.zenleno.common.util.MoneyUtil
import com.zenleno.common.util.MsgUtil

/**
 * Draws one full-width 48 dp row with an icon, a title and a trailing arrow. The click modifier
 * comes before the padding, so the whole row, including its 10 dp side insets, reports the item to
 * onAssistListener.
 */
@Composable
fun AssistItem(item: ItemInfo, onAssistListener: (ItemInfo) -> Unit) {
    Row(modifier = Modifier
        .height(48.dp)
        .fillMaxWidth()
        .clickable { onAssistListener(item) }
        .padding(start = 10.dp, end = 10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        var placeholder: MemoryCache.Key? = null
        // Coil loads item.img with memory and disk caching and uses the URL itself as the disk
        // key. The same local icon is shown while loading, on error, and as the fallback when the
        // data is null, so the icon slot is never blank.
        SubcomposeAsyncImage(model = ImageRequest.Builder(LocalContext.current)
            .data(item.img)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(item.img)
            .placeholder(R.mipmap.S)
            .error(R.mipmap.S)
            .fallback(R.mipmap.S)
            .build(), contentDescription = null,
            modifier = Modifier
                .padding(start = 10.dp, end = 10.dp)
                .width(22.dp)
                .height(22.dp),
            contentScale = ContentScale.Crop,
            onSuccess = { success ->
                placeholder = success.result.memoryCacheKey
            })
        // Weight 1f gives the title all the width left over, which pins the arrow image to the end
        // of the row.
        Text(text = item.title, modifier = Modifier.weight(1f),
            color = colorResource(id = R.color.m), fontSize = 14.sp)
        Image(painter = painterResource(id = R.mipmap.b),
            contentDescription = null, modifier = Modifier
                .padding(end = 10.dp)
                .size(12.dp))
    }
}

/**
 * Renders AssistList with two sample items titled "# 0" and "# 1" and a click handler that does
 * nothing.
 */
@Composable
fun AssistListPreview() {
    var list = ArrayList<ItemInfo>(2)
    for (i in 0..1) {
        list.add(ItemInfo("# $i"))
    }
    AssistList(list = list) { item -> }
}

/**
 * Grid tile variant: a fixed 80 dp tall column with the icon above the title. The shape is clipped
 * before clickable, so the press ripple also keeps the 10 dp rounded corners.
 */
@Composable
fun AssistItemV2(item: ItemInfo, onAssistListener: (ItemInfo) -> Unit) {
    Column(modifier = Modifier
        .height(80.dp)
        .width((PhoneUtil.px2dp((PhoneUtil.getDeviceWidth() - PhoneUtil.dp2px(50f)) / 4) - 1).dp)
        .clip(RoundedCornerShape(10.dp))
        .clickable { onAssistListener(item) }, verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        var placeholder: MemoryCache.Key? = null
        // Same cached Coil request as AssistItem, drawn at 22 dp with 20 dp side padding so the
        // icon sits centred in the tile.
        SubcomposeAsyncImage(model = ImageRequest.Builder(LocalContext.current)
            .data(item.img)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(item.img)
            .placeholder(R.mipmap.S)
            .error(R.mipmap.S)
            .fallback(R.mipmap.S)
            .build(), contentDescription = null,
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp)
                .width(22.dp)
                .height(22.dp),
            contentScale = ContentScale.Crop,
            onSuccess = { success ->
                placeholder = success.result.memoryCacheKey
            })
        // The 6 dp top padding separates the title from the icon; since the tile width is fixed, a
        // long title wraps instead of widening the tile.
        Text(text = item.title, modifier = Modifier.padding(top = 6.dp),
            color = colorResource(id = R.color.m), fontSize = 14.sp)
    }
}

/**
 * Shows a bold section heading followed by a wrapping grid of AssistItemV2 tiles, passing each
 * tile's click on to onAssistListener. An empty list leaves only the heading on a white
 * background.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AssistList(list: List<ItemInfo>, onAssistListener: (ItemInfo) -> Unit) {
    Column(modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
            Text(text = "实用工具", modifier = Modifier
                .padding(top = 10.dp)
                .background(Color.White)
                .padding(start = 10.dp), color = colorResource(id = R.color.m),
                fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(text = "", modifier = Modifier
                .padding(end = 10.dp)
                .align(Alignment.CenterVertically), color = colorResource(id = R.color.f),
                fontSize = 10.sp)
        }
        // maxItemsInEachRow is unbounded, so lines break only when width runs out; that is why the
        // tile width formula alone decides that four tiles share a line.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),//自动换行的Row
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            //水平方向的间距
            verticalArrangement = Arrangement.spacedBy(10.dp),//垂直方向的间距
            maxItemsInEachRow = Int.MAX_VALUE
        ) {
            list.forEach {
                AssistItemV2(it, onAssistListener)
            }
        }
    }
}

/**
 * Renders TaskCenterList with two sample items titled "# 0" and "# 1" and an empty click handler.
 */
@Composable
fun TaskCenterListPreview() {
    var list = ArrayList<ItemInfo>(2)
    for (i in 0..1) {
        list.add(ItemInfo("# $i"))
    }
    TaskCenterList(list = list) { item -> }
}

/**
 * Same tile layout as AssistItemV2, but with a 32 dp icon, and clicks are routed to
 * onTaskCenterListener.
 */
@Composable
fun TaskCenterItem(item: ItemInfo, onTaskCenterListener: (ItemInfo) -> Unit) {
    Column(modifier = Modifier
        .height(80.dp)
        .width(PhoneUtil.px2dp((PhoneUtil.getDeviceWidth() - PhoneUtil.dp2px(50f)) / 4 - 1).dp)
        .clip(RoundedCornerShape(10.dp))
        .clickable { onTaskCenterListener(item) }, verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        var placeholder: MemoryCache.Key? = null
        // Same caching and placeholder setup as the other tiles; only the drawn size differs.
        SubcomposeAsyncImage(model = ImageRequest.Builder(LocalContext.current)
            .data(item.img)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(item.img)
            .placeholder(R.mipmap.S)
            .error(R.mipmap.S)
            .fallback(R.mipmap.S)
            .build(), contentDescription = null,
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp)
                .width(32.dp)
                .height(32.dp),
            contentScale = ContentScale.Crop,
            onSuccess = { success ->
                placeholder = success.result.memoryCacheKey
            })
        Text(text = item.title, modifier = Modifier.padding(top = 6.dp),
            color = colorResource(id = R.color.m), fontSize = 14.sp)
    }
}

/**
 * Same heading-plus-grid structure and spacing as AssistList, but with its own heading and
 * TaskCenterItem tiles.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TaskCenterList(list: List<ItemInfo>, onTaskCenterListener: (ItemInfo) -> Unit) {
    Column(modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
            Text(text = "任务中心", modifier = Modifier
                .padding(top = 10.dp)
                .background(Color.White)
                .padding(start = 10.dp), color = colorResource(id = R.color.m),
                fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(text = "", modifier = Modifier
                .padding(end = 10.dp)
                .align(Alignment.CenterVertically), color = colorResource(id = R.color.f),
                fontSize = 10.sp)
        }
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            maxItemsInEachRow = Int.MAX_VALUE
        ) {
            list.forEach {
                TaskCenterItem(it, onTaskCenterListener)
            }
        }
    }
}

/**
 * Entry point of the page. It collects the layout data and the user and message state, hooks up
 * their update sources, and hands them to the four list items.
 */
@Composable
fun MineV2Screen(activity: BaseActivity) {
    // Kept in remember so the parsed groups survive recomposition, and so MineListItem, which
    // receives this same MutableState, redraws whenever value is reassigned.
    var mineData = remember { mutableStateOf(MineData(ArrayList())) }
    // Used only as the log tag a few lines below.
    var keyValue = "mine"
    // Reads the cached layout JSON stored under the "mine" key; this read and the parse below run
    // each time MineV2Screen composes.
    var content = ShareDataUtil.getStrValue("mine")
    // When nothing is cached yet, a built-in JSON with two titled groups is used, so the list is
    // not empty on a first launch. Each entry holds an image, a title, a numeric skip code and an
    // optional url.
    if (TextUtils.isEmpty(content)) {
        content = "{\"list\":[{\"list\":[{\"color\":0,\"event\":\"\",\"hint\":\"\",\"img\":\"https://app.example/upload/item/img/173136930632080.png\",\"skip\":9,\"skipId\":0,\"title\":\"今日签到\",\"url\":\"\"},{\"color\":0,\"event\":\"\",\"hint\":\"\",\"img\":\"https://app.example/upload/item/img/173136927910634.png\",\"skip\":8,\"skipId\":0,\"title\":\"邀请有奖\",\"url\":\"\"},{\"color\":0,\"event\":\"\",\"hint\":\"\",\"img\":\"https://app.example/upload/item/img/173136920702627.png\",\"skip\":7,\"skipId\":0,\"title\":\"新手任务\",\"url\":\"\"}],\"title\":\"做任务赚钱\"},{\"list\":[{\"color\":0,\"event\":\"\",\"hint\":\"\",\"img\":\"https://app.example/upload/item/img/173136891716300.png\",\"skip\":5,\"skipId\":0,\"title\":\"最近玩\",\"url\":\"\"},{\"color\":0,\"event\":\"\",\"hint\":\"\",\"img\":\"https://app.example/upload/item/img/173136888369118.png\",\"skip\":1,\"skipId\":0,\"title\":\"常见问题\",\"url\":\"https://app.example/static/html/problem.html\"},{\"color\":0,\"event\":\"\",\"hint\":\"\",\"img\":\"https://app.example/upload/item/img/173136884133431.png\",\"skip\":1,\"skipId\":0,\"title\":\"意见反馈\",\"url\":\"https://app.example/static/html/feedback.html\"},{\"color\":0,\"event\":\"\",\"hint\":\"\",\"img\":\"https://app.example/upload/item/img/173136872954819.png\",\"skip\":2,\"skipId\":0,\"title\":\"客服QQ\",\"url\":\"mqqopensdkapi://bizAgent/qm/qr?url\\u003dhttp%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DYOUR_QQ_KEY\"},{\"color\":0,\"event\":\"\",\"hint\":\"\",\"img\":\"https://app.example/upload/item/img/173136866385340.png\",\"skip\":12,\"skipId\":0,\"title\":\"设置\",\"url\":\"\"}],\"title\":\"实用工具\"}]}"
    }
    LogUtil.i(keyValue, "init data4 content:$content")
    if (!TextUtils.isEmpty(content)) {
        // The parsed MineData replaces the remembered value, which is the value MineListItem
        // reads.
        mineData.value = JsonUtil.getObject(MineData::class.java, content)
    }
    // Both states hold raw JSON strings, where an empty string means no data; UserView treats an
    // empty user string as logged out.
    var userState = remember { mutableStateOf("") }
    var msgData = remember { mutableStateOf("") }
    // Keyed on activity, so the observer is created once per activity. Compose runs the returned
    // ObserverDisposable when the screen leaves composition or the activity key changes.
    DisposableEffect(activity) {
        // Refresh the user from the server and reload the cached user and unread message data
        // whenever the page comes back to the foreground
        val observer = MineScreenObserver(activity, userState, msgData)
        activity.lifecycle.addObserver(observer)
        ObserverDisposable(activity, observer)
    }
    // Registered once per entry into composition, not on each recomposition.
    LaunchedEffect(activity) {
        // observe takes the activity as its lifecycle owner, which ties the listener's lifetime to
        // that activity. Any posted value other than the expected one is ignored, and a match
        // rereads the cached user JSON into userState.
        LiveEventBus.get<String>(Event.EVENT_USER_KEY, String::class.java)
            .observe(activity) { value -> if (Event.EVENT_USER_VALUE == value) { userState.value = ShareDataUtil.getStrValue("user") } }
        // Same pattern for unread messages: a matching event rereads the cached unread string,
        // which recomposes every reader of msgData.
        LiveEventBus.get<String>(Event.EVENT_MSG_KEY, String::class.java)
            .observe(activity) { value -> if (Event.EVENT_MSG_VALUE == value) { msgData.value = ShareDataUtil.getStrValue(Cache.CACHE_MSG_UNREAD) } }
    }
    // Four fixed items in this order: header, title, service section and entry groups. The header
    // and service items share userState, so one user update reaches both.
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item {
            MineHeaderItem(userState, msgData, activity)
        }
        item {
            MineTitleItem()
        }
        item {
            MineServiceItem(userState, activity)
        }
        item {
            MineListItem(mineData, activity)
        }
    }
}

/**
 * Feeds AssetView a sample user JSON with k = 33 and k_total = 43, plus empty click handlers.
 */
@Composable
fun AssetViewPreview() {
    UserData(mobile = "100****0000", type = 1, nickname = "用户甲")
    var stateValue = "{\"auth\":1,\"head\":\"https://avatar.example/132\",\"k\":33,\"k_total\":43,\"mobile\":\"\",\"nickname\":\"用户乙\",\"token\":\"YOUR_TOKEN\",\"type\":2,\"uid\":\"20\"}"
    var state = remember { mutableStateOf(stateValue) }
    var state1 = remember { mutableStateOf("") }
    AssetView(state, {

    }) {

    }
}

/**
 * Shows the withdrawable balance and total income from the user JSON in state, with buttons wired
 * to onCashListener and onInexListener. An empty string leaves both amounts at 0; otherwise the
 * JSON is parsed on each composition, so a newly assigned string updates the figures.
 */
@Composable
fun AssetView(state: MutableState<String>, onCashListener: () -> Unit, onInexListener: () -> Unit) {
    var k = 0
    var kTotal = 0
    if (state.value.isNotEmpty()) {
        var userData = JsonUtil.getObject(UserData::class.java, state.value)
        k = userData.k
        kTotal = userData.k_total
    }
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(Color.White)
        .padding(10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(text = "我的资产", color = colorResource(id = R.color.m),
            fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp, bottom = 10.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                    Text(text = "待提现", modifier = Modifier.padding(bottom = 2.dp),
                        color = colorResource(id = R.color.f), fontSize = 12.sp)
                    // The border comes before clip and clickable, and the inner padding comes
                    // last. This way the pill outline encloses the text's padding and the press
                    // ripple stays inside the 15 dp rounded shape.
                    Text(text = "立即提现", modifier = Modifier
                        .padding(start = 10.dp)
                        .border(0.5.dp, colorResource(id = R.color.i), RoundedCornerShape(15.dp))
                        .clip(RoundedCornerShape(15.dp))
                        .clickable { onCashListener() }
                        .padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 2.dp),
                        color = colorResource(id = R.color.m), fontSize = 14.sp)
                }
                Row(verticalAlignment = Alignment.Bottom) {
                    // k is passed to MoneyUtil.getMoney as the raw amount, and the label next to
                    // it states the conversion: 100 k equal one yuan.
                    Text(text = MoneyUtil.getMoney(k), modifier = Modifier.padding(top = 4.dp),
                        color = colorResource(id = R.color.m), fontSize = 24.sp)
                    Text(text = "元(100k=1元)", modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
                        color = colorResource(id = R.color.k), fontSize = 12.sp)
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                // Built like the withdraw button: an outlined, rounded, clickable pill that calls
                // onInexListener.
                Text(text = "收支明细", modifier = Modifier
                    .border(0.5.dp, colorResource(id = R.color.i), RoundedCornerShape(15.dp))
                    .clip(RoundedCornerShape(15.dp))
                    .clickable { onInexListener() }
                    .padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 2.dp),
                    color = colorResource(id = R.color.m), fontSize = 14.sp)
                // Total income is k_total passed through the same MoneyUtil.getMoney formatting as
                // the balance.
                Text(text = "累计收入：${MoneyUtil.getMoney(kTotal)}", modifier = Modifier.padding(top = 12.dp),
                    color = colorResource(id = R.color.m), fontSize = 14.sp)
            }
        }
    }
}

/**
 * Feeds UserView the same sample user JSON, an empty message string and three empty handlers, so
 * the logged-in header shows without a badge.
 */
@Composable
fun UserView2Preview() {
    UserData(mobile = "100****0000", type = 1, nickname = "用户甲")
    var stateValue = "{\"auth\":1,\"head\":\"https://avatar.example/132\",\"k\":33,\"k_total\":43,\"mobile\":\"\",\"nickname\":\"用户乙\",\"token\":\"YOUR_TOKEN\",\"type\":2,\"uid\":\"20\"}"
    var state = remember { mutableStateOf(stateValue) }
    var msgData = remember { mutableStateOf("") }
    UserView(state, msgData, {
    }, {

    }) {

    }
}

/**
 * Chooses between the logged-in header and a login prompt by whether state holds any text. Both
 * branches are 144 dp tall below the status bar inset, so the header height does not jump on login
 * or logout.
 */
@Composable
fun UserView(state: MutableState<String>, msgData: MutableState<String>, onLoginListener: () -> Unit, onAuthListener: () -> Unit, onMsgListener: () -> Unit) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(Color.White)
        .statusBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        if (state.value.length > 0) {
            var userData = JsonUtil.getObject(UserData::class.java, state.value)
            var k = userData.k
            var kTotal = userData.k_total
            // The Box overlays the message button in its top end corner on top of the avatar row.
            Box(modifier = Modifier
                .height(144.dp)
                .fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    var placeholder: MemoryCache.Key? = null
                    // The avatar comes from userData.head. A 30 dp corner radius on a 60 dp square
                    // makes it a circle, and the local default avatar covers loading, failure and
                    // a null URL.
                    SubcomposeAsyncImage(model = ImageRequest.Builder(LocalContext.current)
                        .data(userData.head)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .diskCacheKey(userData.head)
                        .placeholder(R.mipmap.u)
                        .error(R.mipmap.u)
                        .fallback(R.mipmap.u)
                        .build(), contentDescription = null,
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .width(60.dp)
                            .height(60.dp)
                            .clip(RoundedCornerShape(30.dp)),
                        contentScale = ContentScale.Crop,
                        onSuccess = { success ->
                            placeholder = success.result.memoryCacheKey
                        })
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            Text(text = userData.nickname, modifier = Modifier.padding(end = 4.dp),
                                color = colorResource(id = R.color.m), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            // getAuthV2 turns the numeric auth field into the badge label; tapping
                            // the badge calls onAuthListener.
                            Text(text = getAuthV2(LocalContext.current, userData.auth), modifier = Modifier
                                .padding(bottom = 3.dp)
                                .align(Alignment.Bottom)
                                .clip(RoundedCornerShape(12.dp))
                                .background(colorResource(id = R.color.d))
                                .clickable {
                                    onAuthListener()
                                }
                                .padding(start = 6.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
                                color = Color.White, fontSize = 12.sp)
                        }
                        // Shows the mobile field exactly as stored in the user JSON, with no
                        // formatting here.
                        Text(text = userData.mobile, modifier = Modifier.padding(top = 4.dp),
                            color = colorResource(id = R.color.f), fontSize = 10.sp)
                    }
                }
                // At least 48 dp square to keep a usable touch target. The remembered interaction
                // source and the null indication let taps call onMsgListener without drawing a
                // ripple.
                Box(modifier = Modifier
                    .height(48.dp)
                    .widthIn(min = 48.dp)
                    .clickable(interactionSource = remember { MutableInteractionSource() },
                        indication = null, onClick = onMsgListener)
                    .align(Alignment.TopEnd), contentAlignment = Alignment.Center) {
                    Image(painter = painterResource(id = R.mipmap.v),
                        contentDescription = null, modifier = Modifier.size(28.dp))
                    // MsgUtil.getMsgCount reads the count from the unread JSON, and the red badge
                    // appears only when the count is above zero. A 16 dp height with 8 dp corners
                    // is a circle for one digit and stretches into a pill for longer numbers.
                    var msgCount = MsgUtil.getMsgCount(msgData.value)
                    if (msgCount > 0) {
                        Box(modifier = Modifier
                            .padding(top = 5.dp, end = 4.dp)
                            .height(16.dp)
                            .widthIn(min = 16.dp)
                            .align(Alignment.TopEnd)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.Red)
                            .padding(start = 4.dp, end = 4.dp), contentAlignment = Alignment.Center) {
                            Text(text = "$msgCount", color = colorResource(id = R.color.E),
                                fontSize = 12.sp)
                        }
                    }
                }
            }
        }else {
            // Logged-out state: the whole 144 dp row is clickable and calls onLoginListener.
            Row(modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onLoginListener()
                }
                .height(144.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // Uses the same default avatar resource as the logged-in image fallback, drawn
                // larger at 80 dp.
                Image(painter = painterResource(id = R.mipmap.u), contentDescription = null,
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .width(80.dp)
                        .height(80.dp))
                Text(text = "点击登录", color = colorResource(id = R.color.m), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Maps the numeric auth level to a string resource: 1 and 2 each have their own label, and every
 * other value, including 0 and negatives, falls through to a third label.
 */
fun getAuthV2(context: Context, auth: Int): String {
    return when(auth) {
        1 -> context.getString(R.string.a1)
        2 -> context.getString(R.string.n1)
        else -> context.getString(R.string.Z0)
    }
}
