/*
 * Shows a paged list of invite rewards and lets the user claim the ones that are ready. The
 * activity asks the ViewModel for the first page, then composes a nav bar above InviteInexScreen,
 * which renders dataState through LoadMoreListView. Each row sends a claim tap to viewModel.draw,
 * and the outcome comes back on drawState, where a success code triggers UserUtil.info and every
 * outcome is shown as a toast. getK turns an entry's status and k into the reward label.
 */
package com.zenleno.user.invite.inex

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zenleno.R
import com.zenleno.common.Constant
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import android.annotation.SuppressLint
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.zenleno.base.util.LogUtil
import com.zenleno.common.bean.InviteInexInfo
import com.zenleno.common.util.UserUtil
import com.zenleno.common.widget.LoadMoreListView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class InviteInexActivity : BaseActivity() {

    /**
     * Created by viewModels(), so it belongs to this activity; InviteInexScreen reads both
     * dataState and drawState from it.
     */
    val viewModel: InviteInexViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, before the UI is composed. After a rotation the ViewModel from
        // viewModels() is kept: past its first page it loads nothing more until the list asks.
        if (viewModel.dataState.value.page == 1) viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity = activity,
                            title = stringResource(id = R.string.l0)) {

                    }
                        // The activity is passed so the screen can launch in its lifecycleScope
                        // and use it as the toast context.
                        InviteInexScreen(activity = activity,viewModel)

                    }
                }
            }
        }
    }
}

@Composable
fun InviteInexItem(info: InviteInexInfo, changeStatus: Int, onDrawListener: (InviteInexInfo, Int)->Unit) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,modifier = Modifier.weight(1f).padding(start = 10.dp, top = 10.dp, bottom = 10.dp) ) {
                Text(text = "邀请用户" + info.uidInvited, fontSize = 14.sp, color = colorResource(R.color.m))
                Text(text = info.timeCreate, color = colorResource(R.color.f), fontSize = 10.sp, modifier = Modifier.padding(top = 4.dp))
            }
            // There is no else branch, so a status other than 1, 2 or 3 leaves the right side of
            // the row empty.
            when (info.status) {
                1 -> {
                    // getK returns an empty string for status 1, so this Text keeps its padding
                    // but shows no words.
                    Text(text = getK(info), color = colorResource(R.color.f), fontSize = 14.sp, modifier = Modifier.padding(start = 5.dp, end = 10.dp))
                }
                2 -> {
                    // Only a claimable reward reacts to taps; it asks to move the entry to status 3
                    Text(text = getK(info), color = colorResource(R.color.d), fontSize = 14.sp, modifier = Modifier
                        .clickable {
                            onDrawListener(info, 3)
                        }
                        .padding(start = 5.dp, end = 10.dp))
                }
                // Status 3 shows the claimed label in the same colour as status 1 and does not
                // react to taps.
                3 -> {
                    Text(text = getK(info), color = colorResource(R.color.f), fontSize = 14.sp, modifier = Modifier.padding(start = 5.dp, end = 10.dp))
                }
            }
        }
        // A 0.5dp full-width line separates this row from the next.
        Spacer(
            modifier = Modifier
                .height(0.5.dp)
                .fillMaxWidth()
                .background(colorResource(R.color.b))
        )
    }
}

@Preview(showBackground = true)
@Composable
fun InviteInexItemPreview() {
    InviteInexItem(InviteInexInfo(1, 3, 2, 1, 1, "20200000") , 1) { _, _ ->

    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun InviteInexScreen(activity: BaseActivity, viewModel: InviteInexViewModel) {
    // collectAsState recomposes the screen each time dataState emits.
    val state = viewModel.dataState.collectAsState()

    // The key is a constant, so the effect runs once when the screen enters composition and is not
    // restarted by recomposition.
    LaunchedEffect("1") {
        // Launched in the activity's lifecycleScope rather than the effect's own scope, so the
        // collection outlives this composable and ends only when the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.drawState.collectLatest { bean ->
                if (bean.code == Constant.CODE_SUCCESS) {
                    LogUtil.i("", "info invite inex ")
                    UserUtil.info(activity)
                }
                // Every draw result, success or not, is toasted; the empty-string prefix turns the
                // message into a String whatever its type.
                Toast.makeText(activity, "" + bean.msg, Toast.LENGTH_LONG).show()
            }
        }
    }


    // The load-more callback is the same loading() call onCreate makes for the first page; each
    // row hands its entry and requested status to viewModel.draw.
    LoadMoreListView(state.value, { viewModel.loading() }) { info ->
        InviteInexItem(info, info.changeStatus) { item, drawStatus ->
            viewModel.draw(item, drawStatus)
        }
    }

}

/**
 * Builds the reward label from status and k: with k = 5, status 2 gives 领取5k, status 3 gives
 * 已领取5k, and any other status gives an empty string.
 */
fun getK(info: InviteInexInfo): String {
    return when (info.status) {
        2 -> "领取" + info.k + 'k'
        3 -> "已领取" + info.k + 'k'
        else -> ""
    }
}
