/*
 * Shows one category of messages as a paged, tappable list. The activity reads the category and
 * title from its intent, passes the category to its view model and starts the first load. The
 * screen then collects the view model's data state into a load-more list. Each request for more
 * rows calls loading() again, and tapping a row copies the message's navigation fields into an
 * ItemInfo for SkipUtil.
 */
package com.zenleno.user.msg.inex

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.R
import com.zenleno.base.util.LogUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.bean.ItemInfo
import com.zenleno.common.bean.MsgData
import com.zenleno.common.bean.MsgInfo
import com.zenleno.common.util.SkipUtil
import com.zenleno.common.widget.LoadMoreListView
import com.zenleno.ui.theme.ShoukaiandroidappTheme

/**
 * 消息列表：extra type is the category (1..4), extra title its name.
 */
class MsgInexActivity : BaseActivity() {
    val viewModel by viewModels<MsgInexViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The category is set before the first loading() call below, and a missing extra gives
        // category 1.
        viewModel.setType(intent.getIntExtra("type", 1))
        // A kept view model past its first page (after a rotation) loads nothing more unasked.
        if (viewModel.dataState.value.page == 1) viewModel.loading()
        // A missing title becomes an empty string, so NavBar never gets null.
        val title = intent.getStringExtra("title") ?: ""
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()) {
                        NavBar(activity, title) {
                        }
                        // The screen gets this activity's view model, so paging state survives
                        // recomposition.
                        MsgInexScreen(activity, viewModel)
                    }
                }
            }
        }
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun MsgInexScreen(activity: BaseActivity,model: MsgInexViewModel = MsgInexViewModel()){
    // collectAsState turns the view model's state into Compose state, so each new page of data
    // recomposes the list.
    val data by model.dataState.collectAsState()
    // Each time LoadMoreListView asks for more rows, the request goes straight to model.loading().
    LoadMoreListView(data, onLoadListner = {
        LogUtil.i("","msg LoadMoreListView onLoadListner")
        model.loading()
    },content = {
        item->
        MsgItem(item){ msg ->
            var itemBean = ItemInfo()
            // Only skip, skipId, url and title are copied from the message, and every other
            // ItemInfo field keeps its default.
            itemBean.skip = msg.skip
            itemBean.skipId = msg.skipId
            itemBean.url = msg.url
            itemBean.title = msg.title

            // The host activity is passed along so navigation starts from this screen.
            SkipUtil.skip(activity,itemBean)
        }
    })
}

/**
 * Message row; shows a red dot when status is 1.
 */
@Composable
fun MsgItem(info: MsgInfo,onMsgListener:(MsgInfo)-> Unit){
    Column(verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // The Box lets the red dot sit over the text column at the centre right, 20dp in from the
        // edge, without moving the text.
        Box(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
            contentAlignment = Alignment.TopStart) {
            // clickable comes before padding in the modifier chain, so the whole padded row reacts
            // to taps, not just the text.
            Column(modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onMsgListener(info)
                }
                .padding(start = 10.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                Text(text = info.content,color = colorResource(id = R.color.m),fontSize = 14.sp)
                Text(text = info.timeCreate,
                    modifier = Modifier.padding(top = 4.dp),
                    color = colorResource(id = R.color.f),fontSize = 10.sp)
            }

            // Any status other than 1 draws no dot. A 2dp corner radius on a 4dp square makes the
            // dot a circle.
            if(info.status == 1){
                Box(modifier = Modifier
                    .padding(end = 20.dp)
                    .size(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.Red)
                    .align(Alignment.CenterEnd))
            }

        }

        // The 0.5dp spacer has no background of its own and leaves a thin gap under each row as a
        // divider.
        Spacer(modifier = Modifier
            .height(0.5.dp)
            .fillMaxWidth())
    }
}

/**
 * The preview renders three copies of one long sample message with a no-op load listener, so it
 * needs no view model or network.
 */
@Preview
@Composable
fun MsgListPreview(){

    val info = MsgInfo(1,"提现成功已经发放1提现成功已经发放1提现成功已经发放1提现成功已经发放1提现成功已经发放1提现成功已经发放1提现成功已经发放1",
                        "12234444","提现记录",0,0,"")

    val listInfo = mutableListOf(info, info, info)

    var pageInfo = MsgData()

    pageInfo.list = listInfo

    LoadMoreListView(data = pageInfo, onLoadListner = {}){ item ->
        MsgItem(item){

        }
    }
}
