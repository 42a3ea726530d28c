package com.zenleno.game

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.PhoneUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.util.UrlUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.h5.H5Activity
import com.zenleno.user.login.LoginActivity

@Composable
fun GameScreen(activity: BaseActivity, gid: Int, orientation: Int, content: @Composable () -> Unit) {
    // The drag offset is stored in pixels under a key per orientation, so each orientation keeps
    // its own position. The key must match the one written during the drag.
    val offsetY = remember { mutableStateOf(ShareDataUtil.getIntValue("game_close_postion_$orientation") * 1f) }
    // 0 means the dialog is hidden and 1 means it is shown.
    val showMoreDialog = remember { mutableIntStateOf(0) }
    // 布局结构
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Children are stacked in declaration order: game content, then the dialog overlay, then
        // the close button. The button is declared last so it stays above the overlay and remains
        // tappable while the dialog is open.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {

            // 游戏内容
            content()

            // The overlay fills the screen and is clickable, so it takes taps meant for the game
            // content and closes the dialog on a tap outside the sheet.
            if (showMoreDialog.intValue == 1) {
                // 点击弹窗外区域关闭弹窗
                Box(modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        showMoreDialog.intValue = 0
                    }, contentAlignment = Alignment.BottomStart) {
                    // 弹窗布局
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .clip(RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp))
                            .background(Color.White),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.Z),
                            contentDescription = null,
                            modifier = Modifier
                                .size(30.dp)
                                .align(Alignment.End)
                                .clip(RoundedCornerShape(15.dp))
                                .clickable {
                                    showMoreDialog.intValue = 0
                                }
                        )
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Column(
                                modifier = Modifier
                                    .width(120.dp)
                                    .padding(10.dp)
                                    .clip(RoundedCornerShape(10))
                                    .clickable {
                                        // The dialog is closed before either navigation.
                                        showMoreDialog.intValue = 0
                                        // A user who is not logged in is only sent to login. The
                                        // report page is not opened afterwards, so the action must
                                        // be repeated.
                                        if (!UserUtil.isLogin()) {
                                            activity.startActivity(
                                                Intent(
                                                    activity,
                                                    LoginActivity::class.java
                                                )
                                            )
                                            return@clickable
                                        }
                                        val intent = Intent(activity, H5Activity::class.java)
                                        // The game id is passed as a string to build the report
                                        // page URL.
                                        intent.putExtra("url", UrlUtil.reportGame(gid.toString()))
                                        activity.startActivity(intent)
                                    },
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Box(
                                    modifier = Modifier
                                        .padding(top = 10.dp)
                                        .size(50.dp)
                                        .clip(RoundedCornerShape(25.dp))
                                        .background(colorResource(id = R.color.b)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Image(
                                        painter = painterResource(id = R.mipmap.z),
                                        contentDescription = null,
                                        modifier = Modifier.size(20.dp)
                                    )
                                }
                                Text(
                                    text = "问题反馈",
                                    modifier = Modifier.padding(top = 10.dp, bottom = 20.dp),
                                    color = colorResource(id = R.color.m),
                                    fontSize = 14.sp,
                                )
                            }
                        }
                    }
                }
            }
            // The button row is 10dp of top padding plus 30dp of height, so subtracting 40dp keeps
            // the whole button on screen. For example, a 2400px side at density 3 gives 2400 - 120
            // = 2280px. When orientation is 0, the device width is used as the vertical limit.
            val maxBottom = (if (orientation == 0)
                PhoneUtil.getDeviceWidth()
            else
                PhoneUtil.getDeviceHeight()) - PhoneUtil.dp2px(40f)
            // A -10dp limit lets the top padding slide off screen, so the visible button can sit
            // flush with the top edge.
            val maxTop = -PhoneUtil.dp2px(10f)

            // 关闭按钮
            Row(
                modifier = Modifier
                    .offset { IntOffset(0, offsetY.value.toInt()) }
                    .draggable(
                        state = rememberDraggableState { delta ->
                            val offset = offsetY.value + delta
                            LogUtil.i("", "offset:$offset,maxTop:$maxTop,maxBottom:$maxBottom")
                            // Clamp into [maxTop, maxBottom] so the button cannot be dragged off
                            // screen.
                            offsetY.value =
                                if (offset <= maxTop) maxTop.toFloat()
                                else if (offset >= maxBottom) maxBottom.toFloat()
                                else offset
                            // This saves on every drag step, not only when the drag ends, and
                            // truncates to Int. The float offset keeps the fraction only until the
                            // next launch.
                            ShareDataUtil.setIntValue(
                                "game_close_postion_$orientation",
                                offsetY.value.toInt()
                            )
                        },
                        orientation = Orientation.Vertical
                    )
                    .padding(top = 10.dp, end = 10.dp)
                    .height(30.dp)
                    .width(80.dp)
                    .background(
                        Color(0x1F000000),
                        RoundedCornerShape(15.dp)
                    )
                    .clip(RoundedCornerShape(15.dp))
                    .border(
                        0.5.dp,
                        Color(0x7FFFFFFF), // 边框颜色
                        RoundedCornerShape(15.dp)
                    )
                    .align(Alignment.TopEnd),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.w),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { showMoreDialog.intValue = 1 }
                )
                // This icon has no click handler. It only sits between the two buttons.
                Image(
                    painter = painterResource(id = R.mipmap.i),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
                Image(
                    painter = painterResource(id = R.mipmap.f),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable {
                            // This ends the game screen together with its content.
                            activity.finish()
                        }
                )
            }
        }
    }
}
