/*
 * Hosts a Compose screen in an activity and defines several standalone composables that exercise
 * widgets with fixed sample data: an embedded platform view, a game list item, a Coil image that
 * can be dragged vertically, and a surface that can be swiped away. The activity's content
 * composes only the theme, a nav bar and TestScreen. The swipe modifier keeps its horizontal
 * offset in one Animatable. The gesture loop snaps that offset while the finger moves and animates
 * it after release. The trailing offset modifier reads it during placement to shift the content.
 */
package com.zenleno.test

import android.annotation.SuppressLint
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.base.transformation.G3Transformation
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.widget.Style4GameItem
import com.zenleno.common.widget.SuperellipseView
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.res.stringResource
import com.zenleno.R
import com.zenleno.common.activity.NavBar
import com.zenleno.ui.theme.ShoukaiandroidappTheme

class TestActivity : BaseActivity() {

    /**
     * Builds the whole UI in one setContent call: theme, then a full-size Surface, then a Column
     * padded above the navigation bar, so the nav bar sits on top and the test screen fills the
     * space below it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The trailing lambda passed to NavBar is empty, so that callback does
                        // nothing here.
                        NavBar(activity, stringResource(R.string.S0)) {}
                        TestScreen(activity)
                    }
                }
            }
        }
    }
}

@Composable
fun TestScreen(activity: BaseActivity) {
    val mView = SuperellipseView(activity)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The factory returns the view built above, shown in a fixed 60×60 dp box; the empty
        // update block leaves the view untouched on recomposition.
        AndroidView(
            modifier = Modifier.width(60.dp).height(60.dp),
            factory = { mView },
            update = {

            }
        )


    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun TestListScreen(activity: BaseActivity) {

    // Passes a state, two integers, a MoreGameData holding two GameInfo entries and three empty
    // callbacks. The first entry carries one TagInfo and a video URL, the second no tags and empty
    // strings.
    Style4GameItem(mutableStateOf(false), 1, 0, MoreGameData().apply {
        item = ItemInfo("微信小程序")
        list = mutableListOf(
            GameInfo(
                1,
                1,
                "游戏1",
                "",
                "",
                "",
                mutableListOf(TagInfo("养成", 1)),
                "http://video.example/video/drivemad.mp4",
                "",
                ""
            ), GameInfo(
                1,
                2,
                "游戏2",
                "",
                "",
                "",
                emptyList(),
                "",
                "",
                ""
            )
        )
    }, {

    }, {




    }, {

    })
}

@Composable
fun TestImgScreen(activity: BaseActivity) {
    // Kept in remembered state so the accumulated drag offset survives recomposition; the offset
    // lambda below reads it at layout time.
    val offsetY = remember { mutableStateOf(0f) }

    val isTest = remember {
        mutableStateOf(0f)
    }

    var cacheKey: MemoryCache.Key? = null

    // Memory caching is off and disk caching is on, keyed by the same URL string, so repeat loads
    // can only be served from the disk cache; the transformation runs on the decoded image before
    // display.
    val request = ImageRequest.Builder(LocalContext.current)
        .data("https://images.example/upload/game/icon/172078815880698.png")
        .crossfade(true)
        .memoryCachePolicy(CachePolicy.DISABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .diskCacheKey("https://images.example/upload/game/icon/172078815880698.png")
        .transformations(listOf(G3Transformation("https://images.example/upload/game/icon/172078815880698.png")))
        .build()

    // Each vertical drag delta is added to offsetY. Dragging down 30 px and then up 10 px leaves
    // 20, which moves the image 20 px down. toInt truncates toward zero, so 20.7 places it at 20.
    SubcomposeAsyncImage(
        model = request,
        contentDescription = null,
        modifier = Modifier
            .width(66.dp)
            .height(66.dp)
            .offset { IntOffset(0, offsetY.value.toInt()) }
            .draggable(
                orientation = Orientation.Vertical,
                state = rememberDraggableState { delta ->
                    offsetY.value += delta
                },
            ),
        onSuccess = {
            cacheKey = it.result.memoryCacheKey
        },
        contentScale = ContentScale.Crop,
    )

}

@Composable
fun TestSwipeScreen(activity: BaseActivity, onRemove: () -> Unit) {

    val isTest = remember {
        mutableStateOf(0f)
    }

    // The swipe modifier is applied to the Surface, so the whole row slides horizontally, and
    // onRemove runs once a release passes the dismiss threshold.
    Surface(
        Modifier
            .fillMaxWidth()
            .swipeToDismiss(onRemove),
        shadowElevation = 2.dp
    ) {
        var cacheKey: MemoryCache.Key? = null

        // Same request as in TestImgScreen, but with no transformation.
        val request = ImageRequest.Builder(LocalContext.current)
            .data("https://images.example/upload/game/icon/172078815880698.png")
            .crossfade(true)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey("https://images.example/upload/game/icon/172078815880698.png")
            .build()

        SubcomposeAsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier
                .width(66.dp)
                .height(66.dp),
            onSuccess = {
                cacheKey = it.result.memoryCacheKey
            },
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * composed gives each element that uses this modifier its own remembered Animatable, so two
 * swipeable rows never share an offset.
 */
private fun Modifier.swipeToDismiss(
    onDismissed: () -> Unit
) = composed {
    // 我们为水平偏移创建 Animatable，所以我们可以在手势超出偏移时消费滚动。
    val offsetX = remember { Animatable(0f) }
    // With the constant key Unit, the gesture coroutine starts once and keeps running across
    // recompositions instead of restarting.
    pointerInput(Unit) {
        // 用于阻尼动画的减速机。
        val decay = splineBasedDecay<Float>(this)
        // 我们需要一个“scope”，当接触碰撞时，它可以为动画创建协程。
        coroutineScope {
            // Each pass handles one complete gesture: a press, a horizontal drag, then a launched
            // settle animation. A new press stops any animation still running, so the item is
            // caught at its current offset.
            while (true) {
                // 等到第一次下降
                val pointerId = awaitPointerEventScope { awaitFirstDown().id }
                // 中断之前可能正在进行的任何动画。
                offsetX.stop()
                // 准备 VelocityTracker，以便稍后测量速度。
                val velocityTracker = VelocityTracker()
                // 等待拖动事件并获取事件列表
                awaitPointerEventScope {
                    // 检测一次水平拖动
                    horizontalDrag(pointerId) { change: PointerInputChange ->
                        // 计算滚动的水平偏移量
                        val horizontalDragOffset = offsetX.value + change.positionChange().x
                        // 创建动画的协程（不使用效果，为此使用协程）
                        launch {
                            // snapTo is a suspend call and the drag callback is not, so it runs in
                            // a child coroutine. Each target adds the pointer's x movement to the
                            // current offset.
                            offsetX.snapTo(horizontalDragOffset)
                        }
                        // 可以测量快划，所以我们必须为这个游标提供事件
                        velocityTracker.addPosition(
                            change.uptimeMillis,
                            change.position
                        )
                        // 直到消费所有外边距为止，消耗下一个变化
                        // 和所有的变化 这样其他与拖动相关的检测不会竞争
                        // 当我们使用它竞争时，它可能具有相反的效果
                        // 水平滚动器偏移量
                        if (change.positionChange() != Offset.Zero) change.consume()
                    }
                }
                // 拖拽结束，我们有速度，所以让它向前滚动(惯性)
                // 快划速度
                val velocity = velocityTracker.calculateVelocity().x
                // 快划速度后的最终偏移量
                val targetOffsetX = decay.calculateTargetValue(
                    offsetX.value,
                    velocity
                )
                // 项目将被移除，否则它总是会回到 0 位置

                // 宽度/2是触发移走项的拖动距离

                // 在更改水平偏移量/滚动之前设置界限
                offsetX.updateBounds(
                    lowerBound = -size.width / 2f,
                    upperBound = size.width / 2f
                )

                // Launched so the settle animation runs while the loop returns to wait for the
                // next press.
                launch {
                    // The decay-predicted resting point decides the outcome. With a width of 1000
                    // px the threshold is 500. A target of 300 springs back to 0 using the fling
                    // velocity. A target of -620 decays instead, is clamped by the bounds set
                    // above to stop at -500, and then onDismissed runs. The threshold uses integer
                    // division, so a width of 1001 gives 500 while the bounds are ±500.5.
                    if (abs(targetOffsetX) <= size.width / 2) {
                        // 没有达到阈值，所以会回到开始
                        // 用快划速度(反向)
                        offsetX.animateTo(
                            targetValue = 0f,
                            initialVelocity = velocity
                        )
                    } else {
                        // 到达阈值

                        offsetX.animateDecay(velocity, decay)
                        // 触发移除项目的回调
                        onDismissed()
                    }
                }
            }
        }
    }
        .offset {
            // The offset is read in the placement phase, so moving the Animatable shifts the
            // content without recomposing it. roundToInt sends 12.5 to 13.
            IntOffset(
                offsetX.value.roundToInt(),
                0
            )
        }
}
