/*
 * Builds the game detail page. The activity reads a gid from its intent, asks GameDetailViewModel
 * for that game's details and hands rendering to GameDetailScreen. The screen collects the view
 * model's uiState and lays out a nav bar, a scrolling list and a bottom bar that stays fixed. The
 * list holds a header, an optional video, images, the description, stars and recommendations. The
 * star, collect, play, challenge and clear-cache controls check login or network where needed
 * before calling the view model, GameUtil or an H5Activity. MobileButton ties its label to the
 * WorkManager job that DownloadManager.downloadMap records for this gid.
 */
package com.zenleno.game.detail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.zenleno.common.activity.BaseActivity
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import cn.jzvd.Jzvd
import android.content.Intent
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.NetworkUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.SizeUtil
import com.zenleno.base.util.ToastUtil
import com.zenleno.common.Event
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.DialogUtil
import com.zenleno.common.util.GameUtil
import com.zenleno.common.util.UrlUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.framework.download.DownloadManager
import com.zenleno.h5.H5Activity
import com.zenleno.stat.StatManager
import com.zenleno.user.login.LoginActivity
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenleno.common.activity.NavBar

/**
 * Lifecycle owner for the page: onCreate starts the load and sets the Compose content, and onPause
 * pauses video playback.
 */
class GameDetailActivity : BaseActivity() {

    private val viewModel: GameDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "gid" extra yields 0, which is passed on unchanged to both the request and the
        // screen.
        val gid = intent.getIntExtra("gid", 0)
        // The request is issued before setContent, so loading starts before the first frame, and
        // the screen renders whatever uiState holds until the result arrives.
        viewModel.gameDetailRequest(gid)
        setContent {
            ShoukaiandroidappTheme {
                GameDetailScreen(this@GameDetailActivity, gid)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Jzvd.goOnPlayOnPause pauses the Jzvd player's current video whenever the page goes to
        // the background.
        Jzvd.goOnPlayOnPause()
    }
}

/**
 * Nicknames from starList sit beside the star toggle. The FlowRow takes all the width the button
 * leaves (weight 1, fill true). Because maxItemsInEachRow is unbounded, names wrap onto new lines
 * by width alone.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StarView(activity: BaseActivity, viewModel: GameDetailViewModel, data: GameDetailData, status: Int) {
    Row(
        modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        FlowRow(
            modifier = Modifier.align(Alignment.Top).weight(1f, true),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Integer.MAX_VALUE
        ) {
            data.starList.forEach {
                Text(
                    modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                    text = it.nickname,
                    color = colorResource(id = R.color.d),
                    fontSize = 14.sp
                )
            }
        }
        // clip comes before clickable, so the touch feedback stays inside the 10 dp rounded
        // corners.
        Row(
            modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                .clip(RoundedCornerShape(10.dp)).wrapContentHeight()
                .clickable {

                    // A logged-out user is sent to LoginActivity and the click stops, so the star
                    // request is only ever sent for a logged-in user.
                    if (!UserUtil.isLogin()) {
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                        return@clickable
                    }
                    // starStatus 1 selects the alternate icon, text and color below and turns the
                    // click into a no-op, so there is no way to undo the star from this button.
                    if (data.starStatus == 1) {
                        return@clickable
                    }

                    // Nothing changes on screen here; the icon and label switch only when a later
                    // uiState carries data.starStatus == 1.
                    viewModel.gameDoStarRequest(data.gid)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(if (data.starStatus == 1) R.mipmap.M else R.mipmap.L),
                contentDescription = null
            )
            Text(
                modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                text = stringResource(
                    id = if (data.starStatus == 1) R.string.M else R.string.L
                ),
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                color = colorResource(id = if (data.starStatus == 1) R.color.d else R.color.l)
            )
        }

    }
}

/**
 * A 54 dp bar holding the collect toggle and a play button that takes the remaining width (weight
 * 1). Up to two optional gradient buttons follow, and the play button shrinks as they appear.
 */
@Composable
fun BottomTool(activity: BaseActivity, viewModel: GameDetailViewModel, data: GameDetailData, status: Int) {
    Column(
        modifier = Modifier.fillMaxWidth().height(54.dp), verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(end = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier.width(60.dp).height(dimensionResource(id = R.dimen.c)).padding()
                    .padding(start = 10.dp).clip(RoundedCornerShape(10.dp))
                    .clickable {

                        if (!UserUtil.isLogin()) {
                            activity.startActivity(Intent(activity, LoginActivity::class.java))
                            return@clickable
                        }

                        // Same rule as the star button: collectStatus 1 makes the tap a no-op and
                        // switches the icon, text and color.
                        if (data.collectStatus == 1) return@clickable
                        viewModel.gameDoCollectRequest(data.gid)
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = if (data.collectStatus == 1) R.mipmap.h else R.mipmap.g),
                    contentDescription = null
                )
                Text(
                    text = stringResource(
                        id = if (data.collectStatus == 1) R.string.r else R.string.q
                    ), fontSize = 10.sp, fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center, color = colorResource(id = if (data.collectStatus == 1) R.color.d else R.color.l)
                )

            }



            // Types 2 and 3 get MobileButton, which follows a WorkManager download. Every other
            // type gets MiniButton, which only plays. For example, type 1 or 6 leads to
            // MiniButton.
            if (data.type == 2 || data.type == 3) {
                MobileButton(activity, viewModel, data, Modifier.weight(1f))
            } else {
                MiniButton(activity, viewModel, data, Modifier.weight(1f))
            }

            // Shown only when challengeCount is above zero; zero or a negative count hides the
            // button entirely.
            if (data.challengeCount > 0) {
                Box(
                    contentAlignment = Alignment.Center, modifier = Modifier.wrapContentWidth()
                        .height(dimensionResource(id = R.dimen.c))
                        .padding(end = dimensionResource(id = R.dimen.b)).clip(
                            RoundedCornerShape(dimensionResource(id = R.dimen.a))
                        ).clickable {

                            // When offline, a tap only shows a toast and the challenge page is not
                            // opened.
                            if (!NetworkUtil.isConnected()) {
                                ToastUtil.show(R.string.b)
                                return@clickable
                            }

                            // Opens the challenge page for this gid in H5Activity, passing the URL
                            // from UrlUtil.gameChallenge and style 1 as extras.
                            val intent = Intent(activity, H5Activity::class.java)
                            intent.putExtra(
                                "url",
                                UrlUtil.gameChallenge(data.gid)
                            )
                            intent.putExtra("style", 1)
                            activity.startActivity(intent)
                        }
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    colorResource(id = R.color.d),
                                    colorResource(id = R.color.c)
                                )
                            ), RoundedCornerShape(dimensionResource(id = R.dimen.a))
                        )
                ) {

                    Text(
                        modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                        text = stringResource(id = R.string.n),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = Color.White
                    )
                }
            }

            // Needs both clearCache == 1 and a type of 1, 2, 3 or 6. For example, clearCache 1
            // with type 4 shows nothing, and type 2 with clearCache 0 shows nothing.
            if (data.clearCache == 1
                &&
                (data.type == 1 || data.type == 6 || data.type == 2 || data.type == 3)
            ) {
                Box(
                    modifier = Modifier.wrapContentWidth().height(dimensionResource(id = R.dimen.c))
                        .padding(end = dimensionResource(id = R.dimen.b))
                        .clip(
                            RoundedCornerShape(dimensionResource(id = R.dimen.a))
                        ).clickable {
                            // GameUtil.clearGameCache receives the whole data object, not just the
                            // gid, and no login or network check is made first.
                            GameUtil.clearGameCache(activity, data)
                        }
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    colorResource(id = R.color.d),
                                    colorResource(id = R.color.c)
                                )
                            ), RoundedCornerShape(dimensionResource(id = R.dimen.a))
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                        text = stringResource(id = R.string.o),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = Color.White
                    )
                }
            }


        }
    }
}


/**
 * Tile for one recommended game: the icon and a one-line name. A tap pushes another
 * GameDetailActivity for that gid on top of the current one.
 */
@Composable
fun GameRecommendItem(info: GameInfo, listener: (GameInfo) -> Unit) {

    val context = LocalContext.current

    // Four tiles share the screen width minus 50 dp, and 1 dp is taken off each. For example, on a
    // 1080 px screen where 50 dp is 150 px, each quarter is about 232 px before px2dp converts it
    // back to dp.
    Column(
        modifier = Modifier.wrapContentHeight()
            .width(((PhoneUtil.px2dp((PhoneUtil.getDeviceWidth() - PhoneUtil.dp2px(50F)) / 4)).toFloat() - 1).dp)
            .clip(RoundedCornerShape(10.dp)).clickable {

                // When offline, a tap only toasts, and neither the stat event nor the navigation
                // happens.
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show(R.string.b)
                    return@clickable
                }
                // The stat event is recorded first, keyed by the game's name, and then the new
                // detail page is started with the tapped gid.
                StatManager.gameDetailEvent(info.name)
                val intent = Intent(context, GameDetailActivity::class.java)
                intent.putExtra("gid", info.gid)
                context.startActivity(intent)
            }.padding(start = 5.dp, top = 5.dp, end = 5.dp),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top
    ) {
        var placeholder: MemoryCache.Key? = null
        // Memory and disk caches are both on, with the icon URL as the disk key. Placeholder,
        // error and fallback (used when icon is null) all show the same drawable.
        val iconRequest =
            ImageRequest.Builder(LocalContext.current).data(info.icon).crossfade(true)
                .memoryCachePolicy(CachePolicy.ENABLED).diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(info.icon).placeholder(R.mipmap.S).error(R.mipmap.S)
                .fallback(R.mipmap.S).build()

        SubcomposeAsyncImage(model = iconRequest, contentScale = ContentScale.Crop,
            modifier = Modifier.size(66.dp).graphicsLayer {
                clip = true
                // RoundedCornerShape with an Int takes a percentage of the size, so the corners
                // are about 6.6 dp on this 66 dp icon.
                shape = RoundedCornerShape(10)
            },
            onSuccess = {

                placeholder = it.result.memoryCacheKey
            },
            contentDescription = null
        )
        // The name is held to the icon's 66 dp width on one line without wrapping, so long names
        // are cut off.
        Text(
            text = info.name,
            modifier = Modifier.paddingFromBaseline(top = 20.dp, bottom = 8.dp).width(66.dp),
            color = colorResource(id = R.color.f),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            softWrap = false
        )
    }
}

/**
 * Text that shows three lines until tapped and every line after. A second tap collapses it again,
 * and animateContentSize animates the height change.
 */
@Composable
fun CollapsingText(text: String) {
    val density = LocalDensity.current
    // remember keeps the flag across recompositions only. Once the list item leaves composition,
    // it comes back collapsed.
    var expanded by remember {
        mutableStateOf(false)
    }

    Column(
        modifier = Modifier.fillMaxSize().animateContentSize().clickable {
            expanded = !expanded
        },
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            modifier = Modifier.fillMaxSize().padding(start = 10.dp, top = 10.dp, end = 10.dp),
            text = text,
            lineHeight = 20.sp,
            style = TextStyle(
                color = colorResource(id = R.color.f),
                fontSize = 14.sp
            ),
            maxLines = if (expanded) Integer.MAX_VALUE else 3,
            overflow = TextOverflow.Ellipsis
        )
        // The "more" hint depends on character count, not measured overflow. A 61-character text
        // that fits in three lines still shows it, and text of 60 characters or fewer never does.
        if (text.length > 60 && !expanded) {
            Text(
                modifier = Modifier.fillMaxWidth().align(Alignment.End)
                    .padding(start = 10.dp, end = 10.dp),
                text = stringResource(R.string.s),
                color = colorResource(id = R.color.c),
                fontSize = 14.sp
            )
        }
    }
}

/**
 * The detail screen, put together from the item classes of this package. viewModel() gives the
 * same instance as the activity's viewModels(): same owner, same default key.
 */
@Composable
fun GameDetailScreen(
    activity: GameDetailActivity,
    gid: Int,
    viewModel: GameDetailViewModel = viewModel()
) {
    // Reading value here subscribes the screen, so every new uiState recomposes it with the latest
    // data.
    val data = viewModel.uiState.collectAsState().value.data

    // Both effects are keyed on Unit. Each starts once when the screen enters composition and is
    // cancelled when it leaves; their work lives in CollectStateEffect and StarStateEffect.
    LaunchedEffect(Unit, CollectStateEffect(viewModel))
    LaunchedEffect(Unit, StarStateEffect(viewModel))

    // Keyed by the info, so the dialog opens once per loaded value, not on every recomposition.
    data.profitWhiteInfo?.let {
        // If profitWhiteInfo turns null, this effect leaves composition. A later non-null value
        // shows the dialog again.
        LaunchedEffect(it) {
            DialogUtil.showProfitWhite(activity, it)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(Color.White).navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NavBar(activity, data.name) {
            // with() puts the nav bar object in scope, so its RowScope.invoke extension runs on
            // the RowScope that NavBar supplies to this lambda.
            with(GameDetailNavBar(activity, gid)) { invoke() }
        }
        LazyColumn(modifier = Modifier.weight(1f, true)) {
            item {
                // The header is always the first item; it is called with the LazyItemScope as its
                // argument, along with the tag click handler and 0.
                GameDetailHeaderItem(data, activity, GameDetailTagClick(activity), 0)(this)
            }
            // The video row exists only when urlVideo is non-empty. An empty URL leaves the images
            // as the item after the header.
            if (data.urlVideo.isNotEmpty()) {
                item {
                    // factory builds a VideoPlayView for the item, and update
                    // (GameDetailAutoPlayHandler) runs after it is built to decide on auto-play.
                    // The 16:9 ratio sets the height from the width; for example, 360 dp wide
                    // gives 202.5 dp tall.
                    AndroidView(
                        factory = GameDetailVideoFactory(data),
                        modifier = Modifier.fillMaxWidth().aspectRatio(16 / 9f),
                        update = GameDetailAutoPlayHandler
                    )
                }
            }
            item {
                with(GameDetailImagesItem(data, activity)) { ItemContent() }
            }
            item {
                CollapsingText(data.sketch)
            }
            item {
                StarViewItem(activity, viewModel, data).Content(this)
            }
            // Recommendations are added only for a non-empty list, and each tap goes through
            // GameDetailPlayClick.
            if (data.recommendlist.isNotEmpty()) {
                item {
                    RecommendCardItem(data, GameDetailPlayClick(activity)).Content(this)
                }
            }
        }
        // Outside the list, so the bottom bar stays fixed while the list scrolls.
        BottomTool(activity, viewModel, data, data.changeCollectStatus)
    }
}


/**
 * Play button without download tracking: a tap calls GameUtil.gamePlay and then records the play
 * event. The caller's modifier comes first, so the weight applies before the height and padding.
 */
@Composable
fun MiniButton(
    activity: BaseActivity,
    viewModel: GameDetailViewModel,
    data: GameDetailData,
    modifier: Modifier
) {
    Box(modifier = modifier.height(dimensionResource(id = R.dimen.c)).padding(
        start = 10.dp,
        end = dimensionResource(id = R.dimen.b)
    ).clip(RoundedCornerShape(dimensionResource(id = R.dimen.a))).clickable {

        GameUtil.gamePlay(activity, data.gid)
        StatManager.playGameEvent(data.name)

    }.background(
        Brush.horizontalGradient(
            listOf(
                colorResource(id = R.color.d),
                colorResource(id = R.color.c)
            )
        ), RoundedCornerShape(dimensionResource(id = R.dimen.a))
    ), contentAlignment = Alignment.Center) {
        Text(
            text = GameUtil.getGameBtnStringByDetail(activity, data),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            color = Color.White
        )
    }
}

/**
 * Play button that also shows download progress. It finds this gid's WorkManager id in
 * DownloadManager.downloadMap, watches that job's WorkInfo, and swaps its label by job state. It
 * falls back to the normal play label while no WorkInfo is known.
 */
@Composable
fun MobileButton(
    activity: BaseActivity,
    viewModel: GameDetailViewModel,
    data: GameDetailData,
    modifier: Modifier
) {

    val context = LocalContext.current

    // Holds the WorkManager id of this game's download. It is the key for produceState, so
    // changing it restarts the WorkInfo observation.
    val downloadId = remember {
        mutableStateOf<UUID?>(null)
    }
    // Remembered, so WorkManager.getInstance is not called again on each recomposition.
    val manager = remember {
        WorkManager.getInstance(context)
    }

    // Runs on every recomposition. It picks up an id already in the map, for example when the page
    // is opened while a download for this gid is running.
    if (DownloadManager.downloadMap.contains(data.gid)) {
        downloadId.value = DownloadManager.downloadMap[data.gid]
    }


    // The observer is bound to the activity's lifecycle, added once while this button is composed
    // and removed when it leaves. On the matching event it re-reads this game's entry from
    // downloadMap, which is null when the gid has no entry.
    DisposableEffect(data.gid) {
        val observer = object : Observer<String> {
            override fun onChanged(value: String) {
                LogUtil.i("MobileButton", "====download====== add")
                if (Event.EVENT_DOWLOAD_VALUE == value) downloadId.value = DownloadManager.downloadMap[data.gid]
            }
        }
        LiveEventBus.get(Event.EVENT_DOWLOAD_KEY, String::class.java).observe(activity, observer)
        onDispose {
            LiveEventBus.get(Event.EVENT_DOWLOAD_KEY, String::class.java).removeObserver(observer)
        }
    }


    // Restarts whenever downloadId.value changes. awaitDispose removes the forever-observer from
    // the previous id's LiveData, so observers do not pile up.
    val state = produceState<WorkInfo?>(null, downloadId.value) {

        val observer = Observer<WorkInfo> { value = it }

        // With no id, it returns without observing and leaves the value as it was, which is null
        // at first.
        if (downloadId.value == null) return@produceState

        val stateLiveData = manager.getWorkInfoByIdLiveData(downloadId.value!!)
        stateLiveData.observeForever(observer)
        awaitDispose {
            stateLiveData.removeObserver(observer)
        }
    }

    Box(
        modifier = modifier.height(dimensionResource(id = R.dimen.c)).padding(
        start = 10.dp,
        end = dimensionResource(id = R.dimen.b)
    ).clip(RoundedCornerShape(dimensionResource(id = R.dimen.a))).clickable {

        // While this gid is in downloadMap, a tap only shows a toast and does not call gamePlay a
        // second time.
        if (DownloadManager.downloadMap.contains(data.gid)) {
            ToastUtil.show(R.string.x)
            return@clickable
        }

        GameUtil.gamePlay(activity, data.gid)
        StatManager.playGameEvent(data.name)

    }.background(
        Brush.horizontalGradient(
            listOf(
                colorResource(id = R.color.d),
                colorResource(id = R.color.c)
            )
        ), RoundedCornerShape(dimensionResource(id = R.dimen.a))
    ), contentAlignment = Alignment.Center) {

        // A null WorkInfo means no job is being watched yet, so the label is the same one
        // MiniButton shows.
        if (null == state.value) {

            Text(
                text = GameUtil.getGameBtnStringByDetail(activity, data),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                color = Color.White
            )
        } else {

            // Each WorkInfo state maps to its own string. RUNNING additionally shows a percentage
            // and sizes.
            when (state.value?.state) {
                WorkInfo.State.SUCCEEDED -> {
                    Text(
                        context.getString(R.string.z),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = Color.White
                    )
                }

                WorkInfo.State.ENQUEUED -> {
                    Text(
                        context.getString(R.string.u),
                        modifier = Modifier,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = Color.White
                    )
                }

                WorkInfo.State.FAILED -> {
                    Text(
                        context.getString(R.string.w),
                        modifier = Modifier,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = Color.White
                    )
                }

                WorkInfo.State.RUNNING -> {
                    // The progress defaults are 0 for the current size and 1 for the total. Before
                    // any progress is reported, the result is 0 / 1, which shows 0%.
                    val current = state.value?.progress?.getLong("size_current", 0)
                    val total = state.value?.progress?.getLong("size_total", 1)

                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The percentage is rounded to whole numbers by "%.0f". For example,
                        // 25,000,000 of 100,000,000 gives "25%", and 33.6 shows as "34%".
                        Text(
                            context.getString(R.string.x) + "(" + String.format(
                                "%.0f",
                                current!!.toFloat() / total!!.toFloat() * 100
                            ) + "%" + ")",
                            modifier = Modifier,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            color = Color.White
                        )
                        // current over total, each formatted by SizeUtil.getSize, in smaller text
                        // aligned to the row's bottom.
                        Text(
                            SizeUtil.getSize(current) + "/" + SizeUtil.getSize(total),
                            modifier = Modifier.align(Alignment.Bottom),
                            fontSize = 10.sp,
                            textAlign = TextAlign.End,
                            color = Color.White
                        )
                    }

                }

                WorkInfo.State.CANCELLED -> {
                    Text(
                        context.getString(R.string.y),
                        modifier = Modifier,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = Color.White
                    )

                }

                else -> {
                    // Every other state, such as BLOCKED, falls through to this label.
                    Text(
                        context.getString(R.string.v),
                        modifier = Modifier,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        color = Color.White
                    )
                }
            }
        }
    }
}
