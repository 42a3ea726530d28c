/*
 * Shows a task screen with a balance header and a task list. On create, the activity records a
 * stat event, asks NewbieViewModel to load, and composes a gradient page. The balance is held in
 * an int state that is seeded from UserUtil.getUser() and re-read when the user event arrives on
 * LiveEventBus, while the task event makes the view model reload. NewbieScreen collects dataState
 * into NewbieList, which renders an optional tip row and one NewbieItem per task, and it toasts
 * each drawState result, refreshing user info on success. Tapping a row routes by task id to the
 * login, auth, invite or main screens, and tapping a status-2 label calls viewModel.draw.
 */
package com.zenleno.user.newbie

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
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.common.Constant
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.MoneyUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.TaskData
import com.zenleno.common.bean.TaskInfo
import com.zenleno.common.util.SkipUtil
import com.zenleno.main.MainActivity
import com.zenleno.user.auth.AuthActivity
import com.zenleno.user.invite.InviteActivity
import com.zenleno.user.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 新手任务
 */
class NewbieActivity:BaseActivity() {

    /**
     * viewModels() scopes the instance to this activity, so it survives configuration changes; the
     * same instance is handed to NewbieScreen as a parameter.
     */
    val viewModel: NewbieViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first load is requested here, once per onCreate, before any content is composed;
        // later reloads come only from the task event observer below.
        StatManager.taskEventTrack(1);
        viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Only EVENT_TASK_VALUE triggers a reload of the task list; other values on
                    // this key are ignored.
                    // Registered once, when the screen enters composition, not on each recomposition.
                    LaunchedEffect("1") {
                        LiveEventBus
                            .get(Event.EVENT_TASK_KEY, String::class.java)
                            .observe(activity) {
                                LogUtil.i(TAG, "onBackPressed===================onChanged$it")
                                when(it){
                                    Event.EVENT_TASK_VALUE->{
                                        viewModel.loading()
                                    }
                                }

                            }
                    }
                    //当前金额
                    var credit = remember { mutableIntStateOf(0) }
                    // This runs on every recomposition of the Surface body, so credit is
                    // overwritten from the stored user each time; a null user keeps the previous
                    // value, which starts at 0.
                    val user=UserUtil.getUser()
                    if(user!=null){
                        credit.intValue=user.k
                    }
                    // Registered once as well; it lives until the activity is destroyed.
                    LaunchedEffect("1") {
                        LiveEventBus
                            .get(Event.EVENT_USER_KEY, String::class.java)
                            .observe(activity) {
                                when(it){
                                    Event.EVENT_USER_VALUE->{
                                        // The event payload only signals a change; the value shown
                                        // is read again from UserUtil rather than carried by the
                                        // event.
                                        credit.intValue=UserUtil.getUser()!!.k
                                    }
                                }

                            }
                    }

                    // Box children overlap, so placement comes from top padding: the balance row
                    // at 100dp, the image at 80dp on the right, and the list column at 180dp,
                    // below both. The gradient stops sit at 0, 20%, 30% and 100% of the height.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding()
                            .background(
                                brush = Brush.verticalGradient(
                                    0.0f to colorResource(id = R.color.A),
                                    0.2f to colorResource(id = R.color.B),
                                    0.3f to colorResource(id = R.color.C),
                                    1.0f to colorResource(id = R.color.D),
                                )
                            )
                    ) {
                        // 头部
                        NavBar(activity = activity, title = stringResource(id = R.string.o0), hasBack = false){
                        }

                        // 我的资产
                        Row (
                            modifier = Modifier.padding(start = 10.dp, top=100.dp),
                            verticalAlignment = Alignment.Bottom
                        ){
                            Text(
                                text = "我的资产",
                                modifier = Modifier.padding(bottom = 4.dp),
                                color = colorResource(id = R.color.z),
                                fontSize = 12.sp
                            )

                            // A credit of 0 shows "--" instead of a formatted amount, so a real
                            // zero balance and a not-yet-known one look the same.
                            var money= if(credit.intValue==0){
                                "--"
                            }else{
                                MoneyUtil.getMoney(credit.intValue)
                            }
                            Text(
                                text=money,
                                modifier = Modifier.align(Alignment.Bottom).padding(start = 4.dp),
                                color = colorResource(id = R.color.z),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        // 钱
                        Image(
                            painter = painterResource(R.mipmap.N),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = 80.dp, end = 10.dp)
                                .width(140.dp)
                                .height(140.dp)
                                .align(Alignment.TopEnd)
                        )

                        //任务列表
                        Column (
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(top = 180.dp)
                        ) {
                            NewbieScreen(activity = activity,viewModel=viewModel)
                        }
                    }
                }
            }
        }
    }


}

@Composable
fun NewbieScreen(activity: BaseActivity, viewModel: NewbieViewModel) {
    // Each new TaskData emitted by dataState recomposes NewbieList with the new value.
    val data = viewModel.dataState.collectAsState()

    // Shows the result of a reward claim and refreshes the user info when it succeeded.
    LaunchedEffect("1") {
        // The collector is launched in the activity's lifecycleScope, not in the effect's own
        // scope, so it keeps running until the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.drawState.collectLatest {
                // UserUtil.info is called only for CODE_SUCCESS, but the toast below is shown for
                // every result, whether it succeeded or failed.
                if (it.code == Constant.CODE_SUCCESS) {
                    LogUtil.i("", "info newbie ")
                    UserUtil.info(activity)
                }
                // String concatenation turns a null msg into the text "null" instead of throwing.
                Toast.makeText(activity, "" + it.msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    // Whole-row taps go to onTaskListener, while taps on a claim label go to listener, which
    // passes the task and position straight to viewModel.draw.
    NewbieList(
        data.value,
        onSkipListener = {
            SkipUtil.skip(activity, it)
        },
        onTaskListener = {
            when (it.id) {
                // For task 2, a logged-in user with status 1 and auth 0 opens AuthActivity with
                // type 1, and any other logged-in case does nothing. A logged-out user is sent to
                // login.
                2 -> if (UserUtil.isLogin()) {
                    if (it.status == 1 && UserUtil.user?.auth == 0) {
                        activity.startActivity(
                            Intent(
                                activity,
                                AuthActivity::class.java
                            ).apply {
                                putExtra("type", 1)
                            })
                    }
                } else {
                    activity.startActivity(
                        Intent(
                            activity,
                            LoginActivity::class.java
                        )
                    )
                }

                // Task 3 opens InviteActivity only when the user is logged in and the status is 1;
                // a logged-out user is sent to login instead.
                3 -> if (UserUtil.isLogin()) {
                    if (it.status == 1) {
                        activity.startActivity(
                            Intent(
                                activity,
                                InviteActivity::class.java
                            )
                        )
                    }
                } else {
                    activity.startActivity(
                        Intent(
                            activity,
                            LoginActivity::class.java
                        )
                    )
                }

                // Task 4 opens MainActivity with tab 0 when the user is logged in and the status
                // is 1; a logged-out user is sent to login instead.
                4 -> if (UserUtil.isLogin()) {
                    if (it.status == 1) {
                        activity.startActivity(Intent(activity, MainActivity::class.java).apply {
                            putExtra("tab", 0)
                        })
                    }
                } else {
                    activity.startActivity(
                        Intent(
                            activity,
                            LoginActivity::class.java
                        )
                    )
                }

                else -> {
                    // For any other id, a tap only sends a logged-out user to login; for a
                    // logged-in user it does nothing.
                    if (!UserUtil.isLogin()) {
                        activity.startActivity(
                            Intent(
                                activity,
                                LoginActivity::class.java
                            )
                        )
                    }
                }
            }
        }, listener = { info, position ->
            viewModel.draw(info, position)
        }
    )
}

/**
 * Feeds fixed sample tasks into NewbieList with no-op callbacks. Two of the tasks have long
 * content strings, and the data includes a non-empty tip.
 */
@Composable
fun NewbieListPreview() {
    val taskList = ArrayList<TaskInfo>()
    taskList.add(TaskInfo(1, "首次注册", "首次注册送100k", "", 100))
    taskList.add(TaskInfo(1, "首次注册", "首次注册送100k", "", 100))
    taskList.add(
        TaskInfo(
            1,
            "首次注册",
            "首次注册送100k1111222222333333334444555556667777888889899999999",
            "",
            100
        )
    )
    taskList.add(
        TaskInfo(
            1,
            "首次注册",
            "首次注册送100k1111222222333333334444555556667777888889899999999",
            "",
            100
        )
    )

    val list = mutableListOf(
        ItemInfo(
            "",
            "",
            "https://images.example/upload/item/img/170752505451879.png",
            1,
            "",
            1,
            0,
            ""
        ),
        ItemInfo(
            "",
            "",
            "https://images.example/upload/item/img/170752505451879.png",
            1,
            "",
            1,
            0,
            ""
        ),
    )
    // The tip string is non-empty, so the tip row is rendered above the tasks.
    NewbieList(data = TaskData(taskList, list, "1k=0.01元,100k=1元"),
        onSkipListener = {

        },
        onTaskListener = {

        },
        listener = { info, position ->

        }
    )
}

@Composable
fun NewbieList(
    data: TaskData,
    onSkipListener: (ItemInfo) -> Unit,
    onTaskListener: (TaskInfo) -> Unit,
    listener: (TaskInfo, Int) -> Unit
) {

    // Rows are read by index from this list, so each task's id must be unique within it, because
    // lazy list keys may not repeat.
    val list = data.list
    LazyColumn(
        modifier = Modifier
            .padding(start = 10.dp, end = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White)
    ) {
        // TextUtils.isEmpty treats null and "" alike, so the tip item is added only when there is
        // text to show.
        if (!TextUtils.isEmpty(data.tip)) {
            item {
                Text(
                    text = data.tip,
                    modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 4.dp),
                    color = colorResource(id = R.color.z),
                    fontSize = 14.sp
                )
            }
        }
        // Keying rows by task id lets Compose keep each row's state attached to the same task when
        // a reload reorders or replaces the list.
        items(list.size, key = { index ->
            list[index].id
        }) {
            val info = list[it]
            // The claim callback is passed on unchanged, keeping NewbieItem unaware of the view
            // model.
            NewbieItem(info, onTaskListener, info.changeStatus) { task, position ->
                listener(task, position)
            }
        }
    }
}

/**
 * Renders a single row with status 1, so it shows the "+" label, which is not clickable.
 */
@Composable
fun NewbieItemPreview() {
    NewbieItem(TaskInfo(1, "首次注册", "首次注册送100k", "", 100, 1),
        {

        },
        1,
        { info, position ->

        })
}

/**
 * Renders one 48dp row: a 28dp icon, content text that takes the remaining width, and a status
 * label whose text and clickability depend on info.status.
 */
@Composable
fun NewbieItem(
    info: TaskInfo,
    onTaskListener: (TaskInfo) -> Unit,
    status: Int,
    onDrawTaskListener: (TaskInfo, Int) -> Unit
) {

    // The row's clickable wraps all its children; the status-2 label has its own clickable, which
    // consumes its own taps, so those taps reach onDrawTaskListener instead of onTaskListener.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clickable {
                onTaskListener(info)
            }
            .padding(start = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        var coilKey: MemoryCache.Key? = null

        // The icon URL also serves as the disk cache key. The same mipmap is shown while loading,
        // on error, and when the data is null.
        val model = ImageRequest.Builder(LocalContext.current)
            .data(info.icon)
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(info.icon)
            .placeholder(R.mipmap.S)
            .error(R.mipmap.S)
            .fallback(R.mipmap.S)
            .build()

        SubcomposeAsyncImage(
            contentDescription = null,
            model = model,
            modifier = Modifier
                .width(28.dp)
                .height(28.dp),
            onSuccess = {
                coilKey = it.result.memoryCacheKey
            },
            contentScale = ContentScale.Crop
        )

        // weight(1f) gives the content whatever width is left between the icon and the status
        // label.
        Text(
            text = info.content,
            modifier = Modifier
                .padding(start = 14.dp, top = 4.dp, bottom = 4.dp)
                .weight(1f),
            color = colorResource(id = R.color.m),
            fontSize = 14.sp
        )

        // Statuses 1 and 3 show a plain label, status 2 shows a tappable label, and any other
        // status shows no label at all.
        when (info.status) {
            1, 3 -> {
                Text(
                    text = getStatus(info),
                    modifier = Modifier.padding(start = 5.dp, end = 10.dp),
                    color = colorResource(id = R.color.z),
                    fontSize = 14.sp
                )
            }

            2 -> Text(
                text = getStatus(info),
                modifier = Modifier
                    .clickable {
                        // The second argument is always the constant 3, not the row's index in the
                        // list.
                        onDrawTaskListener(info, 3)
                    }
                    .padding(start = 5.dp, end = 10.dp),
                color = colorResource(id = R.color.z),
                fontSize = 14.sp
            )
        }
    }
}

/**
 * Builds the label text from status. For example, with k = 100: status 2 gives "领取100k", status 3
 * gives "已领取", and any other status, such as 1, gives "+100k".
 */
fun getStatus(info: TaskInfo): String {
    return if (info.status == 2) {
        "领取" + info.k + "k"
    } else if (info.status == 3) {
        "已领取"
    } else {
        "+" + info.k + "k"
    }
}
