/*
 * Shows the message center: four fixed categories, each a row with a title, a hint and an unread
 * badge. Counts come from a cached string that MsgUtil.getMsg turns into MsgCountData, and
 * getCount maps each category's type to one field of it. changeCount fills the counts once in
 * onCreate and again whenever the matching message event arrives on LiveEventBus. Tapping a row
 * calls UserUtil.msgRead and MsgUtil.cleanMsgCount for that type, then opens MsgInexActivity with
 * the type and title.
 */
package com.zenleno.user.msg

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.Cache
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.bean.MsgCountData
import com.zenleno.common.bean.MsgTypeInfo
import com.zenleno.common.util.MsgUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.user.msg.inex.MsgInexActivity

/**
 * 消息中心
 */
class MsgActivity : BaseActivity() {
    /**
     * Four fixed categories with type codes 1 to 4, matching the branches in getCount. changeCount
     * mutates these same objects in place, and MsgScreen receives this list.
     */
    val list = mutableListOf(
        MsgTypeInfo(1, "提现消息", "提现审核与发放通知"),
        MsgTypeInfo(2, "反馈消息", "意见反馈的回复"),
        MsgTypeInfo(3, "奖励消息", "任务与活动的奖励通知"),
        MsgTypeInfo(4, "邀请消息", "好友邀请的奖励通知")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts are filled before setContent, so the first composition already reads the cached
        // numbers.
        changeCount()
        // Registered once here; the cache is rewritten before every msg event.
        LiveEventBus.get(Event.EVENT_MSG_KEY, String::class.java).observe(this) {
            // Only the matching value triggers a refresh; any other string posted on the same key
            // is ignored.
            if (Event.EVENT_MSG_VALUE == it) {
                changeCount()
            }
        }
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()) {
                        NavBar(activity, "消息中心") {
                        }
                        // The click handler receives the tapped category. Both utility calls run
                        // before the new activity starts, each using that category's type code.
                        MsgScreen(list) { info ->
                            UserUtil.msgRead(activity, info.type)
                            MsgUtil.cleanMsgCount(info.type)
                            val intent = Intent(activity, MsgInexActivity::class.java)
                            intent.putExtra("type", info.type)
                            intent.putExtra("title", info.title)
                            activity.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-reads the unread counts from the cache; each row recomposes through changeCount.
     */
    private fun changeCount() {
        // The cached string goes straight to MsgUtil.getMsg. When that yields null, getCount
        // returns 0 for every category, so all badges disappear.
        val data = MsgUtil.getMsg(ShareDataUtil.getStrValue(Cache.CACHE_MSG_UNREAD))
        // Assigns into the existing objects rather than rebuilding the list, so MsgScreen keeps
        // seeing the same list instance.
        list.forEach { it.changeCount = getCount(data, it.type) }
    }
}

/**
 * Stacks one MsgTypeItem per entry, in list order. Every row shares the same listener, which
 * receives the tapped row's own info.
 */
@Composable
fun MsgScreen(list: List<MsgTypeInfo>, onMsgTypeListener: (MsgTypeInfo) -> Unit) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        list.forEach {
            MsgTypeItem(it, onMsgTypeListener)
        }
    }
}

/**
 * Category row; the red badge shows the unread count when it is above 0.
 */
@Composable
fun MsgTypeItem(info: MsgTypeInfo, onMsgTypeListener: (MsgTypeInfo) -> Unit) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The clickable modifier comes before padding, so the 10dp padding around the text also
        // responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .clickable { onMsgTypeListener(info) }
                .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the text column all width left after the badge, which pushes the
            // badge to the right edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = info.title, color = colorResource(R.color.m), fontSize = 14.sp)
                Text(
                    text = info.hint,
                    modifier = Modifier.padding(top = 4.dp),
                    color = colorResource(R.color.f),
                    fontSize = 10.sp
                )
            }
            // A count of 0 or less draws no badge at all, rather than showing a zero.
            if (info.changeCount > 0) {
                // Fixed 16dp height, a 16dp minimum width and 8dp corners make a one-digit count a
                // circle. A longer count, such as 120, widens the box into a pill, with 4dp of
                // side padding.
                Box(
                    modifier = Modifier
                        .height(16.dp)
                        .widthIn(min = 16.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Red)
                        .padding(start = 4.dp, end = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "${info.changeCount}", color = colorResource(R.color.E), fontSize = 12.sp)
                }
            }
        }
        // A 0.5dp divider sits under each row, outside the clickable Row, so taps on it do
        // nothing.
        Spacer(
            modifier = Modifier
                .height(0.5.dp)
                .fillMaxWidth()
                .background(colorResource(R.color.b))
        )
    }
}

/**
 * Types 1..4 are withdraw, feedback, reward and invite; no cached data gives 0.
 */
fun getCount(data: MsgCountData?, type: Int): Int {
    if (data == null) return 0
    // Any type outside 1..4 falls to else; type 5, for example, gives 0 even when data is present.
    return when (type) {
        1 -> data.countWithdraw
        2 -> data.countFeedback
        3 -> data.countReward
        4 -> data.countInvite
        else -> 0
    }
}
