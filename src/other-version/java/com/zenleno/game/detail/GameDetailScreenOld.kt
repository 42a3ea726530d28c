/*
 * Builds a game detail page from a loaded GameDetailData and its GameDetailViewModel. On entering
 * composition, it shows a dialog when profitWhiteInfo is set and starts collecting the view
 * model's collect and star flows in the activity's lifecycle scope. The page is a white column: a
 * weighted LazyColumn with a header, the collapsible introduction, the score and raiders sections,
 * the star section and an optional recommend grid, then BottomTool below it. Tag and game taps go
 * to the tagListener and listener passed in, and viewModel and data are forwarded to StarView and
 * BottomTool.
 */
package com.zenleno.game.detail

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
import com.zenleno.common.activity.BaseActivity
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

// Another version's detail screen, moved here from GameDetailActivity.2.kt: it reads fields that
// GameDetailData does not have and composables that do not exist, so this file is left out of the
// build. The current screen is GameDetailScreen in GameDetailActivity.kt.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun GameDetailScreen(
    activity: BaseActivity,
    tagListener: (TagInfo) -> Unit,
    listener: (GameInfo) -> Unit,
    viewModel: GameDetailViewModel,
    data: GameDetailData
) {

    // Keyed by the info, so the dialog opens once per loaded value, not on every recomposition.
    if (data.profitWhiteInfo != null) {
        data.profitWhiteInfo?.let {
            LaunchedEffect(it) {
                // The dialog call runs inside the effect's coroutine. LaunchedEffect compares keys
                // with equals, so a new, unequal profitWhiteInfo restarts the effect and shows the
                // dialog again.
                DialogUtil.showProfitWhite(activity, it)
            }
        }
    }


    // The constant key keeps this effect from restarting on recomposition. The collection runs in
    // the activity's lifecycleScope, so it outlives this composable and stops only when that scope
    // ends. Collected values are discarded.
    LaunchedEffect("1") {

        activity.lifecycleScope.launch(Dispatchers.Main) {
            // An empty collect block still subscribes, so whatever the flow does while producing
            // values runs here.
            viewModel.collectFlow.collect { }
        }
    }

    // Same pattern as the collect flow: the constant key runs it once per entry into composition,
    // and the activity's scope owns the collection.
    LaunchedEffect("2") {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // collect suspends until starFlow completes or the lifecycle scope is cancelled, so
            // this launched job normally lives as long as the activity.
            viewModel.starFlow.collect { }
        }
    }


    // The outer column splits the screen into a weighted scrolling area and BottomTool beneath it.
    // The white background fills behind both.
    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Weighted so the scrolling content takes all height above the bottom bar.
        Column(
            modifier = Modifier.weight(1f, true).padding(0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The lazy list has four fixed items (header, introduction, scores and raiders, stars)
            // and one optional recommend item. Each item's content is composed only when it
            // scrolls into view.
            LazyColumn(
                modifier = Modifier
            ) {
                item {
                    // Header item: banner box, icon and name row, stats row and tags, closed by a
                    // 10dp colored separator.
                    Column(
                        modifier = Modifier.wrapContentHeight().padding(0.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Full-width wrapper whose height follows the banner box inside it.
                        Column(
                            modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(0.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The gray box wraps its height, so with no child it measures zero
                            // tall and no gray shows.
                            Box(
                                modifier = Modifier.background(Color.Gray, RectangleShape).clip(
                                    RectangleShape
                                ).wrapContentHeight().fillMaxWidth(1f)
                            ) {

                                // With an empty banner list, the gray box has no child.
                                if (data.banner.isNotEmpty()) {
                                    // Centered in the box and given the whole banner list.
                                    BannerView(
                                        Modifier.fillMaxSize(1f).wrapContentHeight().align(
                                            Alignment.Center
                                        ), data.banner
                                    )
                                }
                            }
                        }

                        // Icon and name row: items are 5dp apart and bottom-aligned, so the text
                        // column's bottom lines up with the icon's bottom edge.
                        Row(
                            modifier = Modifier.fillMaxWidth().wrapContentHeight().fillParentMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(
                                5.dp, Alignment.Start
                            ),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // data.icon serves both as the image source and as the disk cache key.
                            // One mipmap drawable covers placeholder, error and fallback, so a
                            // missing or failing icon still fills the 58dp slot. Memory and disk
                            // caching are both enabled.
                            val iconRequest =
                                ImageRequest.Builder(LocalContext.current).data(data.icon)
                                    .crossfade(true).memoryCachePolicy(CachePolicy.ENABLED)
                                    .diskCachePolicy(CachePolicy.ENABLED).diskCacheKey(
                                        data.icon
                                    ).placeholder(R.mipmap.S).error(R.mipmap.S).fallback(
                                        R.mipmap.S
                                    ).build()
                            // Remembered so the loaded key survives recomposition and the clip is
                            // not lost when the row redraws.
                            val resource = remember {
                                mutableStateOf<MemoryCache.Key?>(null)
                            }

                            // A fixed 58dp square with Crop scaling, so a non-square icon is cut
                            // to fill it rather than letterboxed.
                            SubcomposeAsyncImage(model = iconRequest,
                                modifier = Modifier.size(58.dp, 58.dp).graphicsLayer {
                                    // Rounding is applied only after a successful load, so the
                                    // placeholder, error and fallback images are drawn without
                                    // clipping. RoundedCornerShape(10) with an Int is a
                                    // percentage: 10% of 58dp gives about 5.8dp corners.
                                    if (resource.value != null) {
                                        clip = true
                                        shape = RoundedCornerShape(10)
                                    }
                                },
                                onSuccess = {

                                    resource.value = it.result.memoryCacheKey
                                },
                                contentDescription = null,
                                contentScale = ContentScale.Crop
                            )

                            // Weight 1 gives the name and model texts all width left after the
                            // 58dp icon and the 5dp gap. Each text is one line, ellipsized when
                            // too long.
                            Column(
                                modifier = Modifier.wrapContentHeight().fillMaxWidth().weight(1f),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The name is the larger 18sp line above the model text.
                                Text(
                                    modifier = Modifier.wrapContentHeight(),
                                    text = data.name,
                                    color = colorResource(id = R.color.f),
                                    fontSize = 18.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // The second line shows the result of data.getModel() at 14sp, in
                                // a different color resource from the name.
                                Text(
                                    modifier = Modifier.wrapContentHeight(),
                                    text = data.getModel(),
                                    color = colorResource(id = R.color.m),
                                    fontSize = 14.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                        }
                        // Stats row: an optional update badge, then the player count and its
                        // label, spaced 10dp apart and bottom-aligned, so the 18sp and 14sp texts
                        // line up along their bottoms.
                        Row(
                            modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp).wrapContentHeight(),
                            verticalAlignment = Alignment.Bottom,
                            horizontalArrangement = Arrangement.spacedBy(
                                10.dp,
                                Alignment.Start
                            )
                        ) {
                            // The badge appears only when isUpdate equals exactly 1; any other
                            // value, such as 0 or 2, hides it.
                            if (data.isUpdate == 1) {
                                // Modifier order matters here. clip comes before background, so
                                // the color is drawn inside the rounded shape. padding comes last,
                                // so the colored area extends 5dp left and right and 1dp above and
                                // below the text.
                                Text(
                                    text = stringResource(id = R.string.t),
                                    color = Color.White,
                                    fontSize = 10.sp,
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier.clip(
                                        RoundedCornerShape(
                                            dimensionResource(
                                                id = R.dimen.a
                                            )
                                        )
                                    ).wrapContentSize().background(
                                        colorResource(
                                            id = R.color.d
                                        )
                                    ).padding(start = 5.dp, top = 1.dp, end = 5.dp, bottom = 1.dp)
                                )
                            }

                            // The player count is interpolated with its plain toString form, with
                            // no digit grouping, so a large value may be cut to an ellipsis on one
                            // line.
                            Text(
                                text = "${data.playerCount}",
                                color = colorResource(id = R.color.m),
                                fontSize = 18.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            // The label is a fixed string resource placed after the count.
                            Text(
                                text = stringResource(id = R.string.E),
                                color = colorResource(id = R.color.m),
                                fontSize = 14.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }

                        // Tags are drawn with the same tagListener this screen receives from its
                        // caller.
                        GameTagView(data.tags, tagListener)
                        // A 10dp colored strip ends the header item.
                        Spacer(
                            modifier = Modifier.fillMaxWidth().height(10.dp).background(
                                colorResource(
                                    id = R.color.a
                                )
                            )
                        )
                    }
                }
                item {
                    // The box takes the height of CollapsingText, so the item grows or shrinks
                    // with it.
                    Box(
                        modifier = Modifier.wrapContentHeight()
                    ) {
                        CollapsingText(data.introduction)
                    }
                }
                // Scores and raiders item; the login check runs on each composition of this item.
                item {
                    // The score header and score grid are composed only for logged-in users. The
                    // raiders section below is always composed.
                    if (UserUtil.isLogin()) {
                        // Score header: an accent bar sized from dimension resources, the title
                        // and a weighted filler in a 48dp row. The weighted spacer takes all
                        // remaining width, so SpaceEvenly has no free space to spread and the bar
                        // and title sit packed at the start.
                        Row(
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceEvenly
                        ) {
                            // The accent bar's height and width both come from dimension
                            // resources, and its color matches the title's.
                            Spacer(
                                modifier = Modifier.height(
                                    dimensionResource(
                                        id = R.dimen.c
                                    )
                                ).width(dimensionResource(id = R.dimen.a)).background(
                                    colorResource(
                                        id = R.color.d
                                    )
                                )
                            )
                            // The bold 14sp title uses the same color resource as the bar beside
                            // it.
                            Text(
                                text = stringResource(id = R.string.F),
                                fontSize = 14.sp,
                                color = colorResource(id = R.color.d),
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Start,
                                modifier = Modifier.align(Alignment.CenterVertically)
                            )
                            // Fills the rest of the row, with a background from a color resource.
                            Spacer(
                                modifier = Modifier.weight(1f, true).background(
                                    colorResource(
                                        id = R.color.a
                                    )
                                )
                            )

                        }

                        // maxItemsInEachRow = Integer.MAX_VALUE sets no count limit, so a line
                        // breaks only when the next 80dp cell no longer fits the width. Cells are
                        // 5dp apart in both directions.
                        FlowRow(
                            modifier = Modifier.padding(10.dp),
                            horizontalArrangement = Arrangement.spacedBy(
                                5.dp,
                                Alignment.Start
                            ),
                            verticalArrangement = Arrangement.spacedBy(5.dp),
                            maxItemsInEachRow = Integer.MAX_VALUE
                        ) {
                            // Each score entry becomes one 80dp cell. An empty scoreList leaves
                            // the flow row with only its 10dp padding.
                            data.scoreList.forEach {
                                Column(
                                    modifier = Modifier.wrapContentHeight().width(80.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Text width is 80 - 5 - 5 - 5 = 65dp; centered in the 80dp
                                    // cell, this leaves 7.5dp on each side. A longer score is
                                    // clipped to one line.
                                    Text(
                                        modifier = Modifier.width((80 - 5 - 5 - 5).dp),
                                        text = "${it.score}",
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = colorResource(id = R.color.f),
                                        textAlign = TextAlign.Center,
                                        maxLines = 1
                                    )
                                    // The name uses the same 65dp width and single line, in a
                                    // lighter 10sp normal weight below the score.
                                    Text(
                                        modifier = Modifier.width((80 - 5 - 5 - 5).dp),
                                        text = it.name,
                                        fontSize = 10.sp,
                                        textAlign = TextAlign.Center,
                                        maxLines = 1,
                                        color = colorResource(id = R.color.m),
                                        fontWeight = FontWeight.Normal,
                                    )
                                }
                            }
                        }
                    }
                    // Same 48dp layout as the score header: bar, then title and filler.
                    Row(
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        // The bar is drawn even when raiders is empty.
                        Spacer(
                            modifier = Modifier.height(dimensionResource(id = R.dimen.c)).width(
                                dimensionResource(
                                    id = R.dimen.a
                                )
                            ).background(colorResource(id = R.color.d))
                        )
                        // The header text and filler appear only when raiders exist. Otherwise the
                        // row keeps just the accent bar.
                        if (data.raiders.isNotEmpty()) {
                            // The bold title uses a string resource and the same color as the bar.
                            Text(
                                text = stringResource(id = R.string.G),
                                fontSize = 14.sp,
                                color = colorResource(id = R.color.d),
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Start,
                                modifier = Modifier.align(Alignment.CenterVertically)
                            )
                            // Takes all remaining width, as in the score header.
                            Spacer(
                                modifier = Modifier.weight(1f, true).background(
                                    colorResource(
                                        id = R.color.a
                                    )
                                )
                            )
                        }

                    }
                    // Each raider is drawn by CommentView in its own full-width column, stacked in
                    // list order.
                    if (data.raiders.isNotEmpty()) {
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            data.raiders.forEach {
                                Column(
                                    modifier = Modifier.fillMaxWidth(1f).padding(0.dp)
                                        .wrapContentHeight(), verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    CommentView(it)
                                }
                            }
                        }
                    }
                    // A separator whose height comes from a dimension resource closes the scores
                    // and raiders item.
                    Spacer(
                        modifier = Modifier.fillMaxWidth().height(dimensionResource(id = R.dimen.b))
                            .background(colorResource(id = R.color.a))
                    )
                }
                item {
                    // The star section receives the same viewModel whose starFlow is collected by
                    // the effect at the top of this screen.
                    StarView(activity, viewModel, data, 5)

                    // A thin separator sits below the star section.
                    Spacer(
                        modifier = Modifier.fillMaxWidth().height(dimensionResource(id = R.dimen.a))
                            .background(colorResource(id = R.color.a))
                    )
                }
                // No list item is added for an empty recommend list, so no empty padded block
                // appears.
                if (data.recommendlist.size > 0) {
                    // Recommend item, added only when the list has entries.
                    item {
                        // Padding is applied twice, 0dp then 10dp, so the inset is 10dp. The
                        // FlowRow adds 10dp more on each side, so items start 20dp from the left
                        // edge, and 15dp from the top (10dp plus 5dp).
                        Column(
                            modifier = Modifier.wrapContentHeight().padding(0.dp).padding(10.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // maxItemsInEachRow = 4 matches the quarter-width items from
                            // GameRecommendItem.
                            FlowRow(
                                modifier = Modifier.padding(vertical = 5.dp, horizontal = 10.dp),
                                horizontalArrangement = Arrangement.spacedBy(
                                    10.dp, Alignment.Start
                                ),
                                verticalArrangement = Arrangement.spacedBy(20.dp),
                                maxItemsInEachRow = 4
                            ) {
                                // Each recommended entry is drawn by GameRecommendItem with the
                                // caller's listener.
                                data.recommendlist.forEach {
                                    GameRecommendItem(it, listener)
                                }
                            }
                        }
                    }
                }
            }

        }


        // Placed outside the LazyColumn after the weighted column, so the bottom bar stays fixed
        // while the list scrolls.
        BottomTool(activity, viewModel, data, data.changeCollectStatus)

    }
}
