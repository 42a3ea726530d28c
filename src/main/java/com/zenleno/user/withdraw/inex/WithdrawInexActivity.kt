/*
 * Shows the user's withdrawal records as a list that loads more pages on demand. The activity
 * starts the first load only while the ViewModel's state still reports page 1, then builds a
 * themed column holding the nav bar and the list screen. The screen observes the ViewModel's
 * dataState and passes it to LoadMoreListView, together with a callback that calls loading() again
 * and a renderer for each record. Each row joins the status and channel labels from getStatus and
 * getType, the creation time and the formatted amount, and draws a thin divider underneath.
 */
package com.zenleno.user.withdraw.inex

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
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.common.bean.WithdrawInfo
import com.zenleno.common.util.MoneyUtil
import com.zenleno.common.widget.LoadMoreListView

/**
 * 提现明细
 */
class WithdrawInexActivity : BaseActivity() {

    /**
     * The viewModels delegate ties the instance to this activity, so loaded pages and the current
     * page number persist across configuration changes.
     */
    val viewModel by viewModels<WithdrawInexViewModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation after rotation, while the ViewModel
        // survives: past its first page it loads nothing more until the list asks.
        if (viewModel.dataState.value.page == 1) viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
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

                        NavBar(activity, stringResource(R.string.u0)) {

                        }

                        // The screen receives this activity's own ViewModel, so it reads the same
                        // state that the load above has already started filling.
                        WithdrawInexScreen(this@WithdrawInexActivity, viewModel)

                    }
                }
            }
        }
    }




}

@Composable
fun WithdrawInexItem(info: WithdrawInfo) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(1f, true)
                    .padding(10.dp, 10.dp, 0.dp, 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = getStatus(info.status) + "(" + getType(info.type) + ")",
                    color = colorResource(R.color.m),
                    fontSize = 14.sp,
                )
                Text(
                    text = info.timeCreate,
                    modifier = Modifier.padding(top = 4.dp),
                    color = colorResource(R.color.f),
                    fontSize = 10.sp,
                )
            }
            Text(
                text = MoneyUtil.getMoney(info.k) + "元",
                modifier = Modifier.padding(end = 10.dp),
                color = colorResource(R.color.m),
                fontSize = 14.sp,
            )
        }
        // A full-width spacer 0.5dp tall with a background colour works as the divider, and the
        // outer Column stacks it under the row.
        Spacer(
            modifier = Modifier
                .height(0.5.dp)
                .fillMaxWidth()
                .background(colorResource(id = R.color.b))
        )
    }
}

@Preview
@Composable
fun WithdrawInexItemPreview() {
    WithdrawInexItem(WithdrawInfo(10,1,1,"202411031420"))
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun WithdrawInexScreen(
    activity: BaseActivity,
    model: WithdrawInexViewModel = WithdrawInexViewModel()
) {
    // Delegating to the collected state makes the screen recompose each time the ViewModel
    // publishes a new list state.
    val data by model.dataState.collectAsState()
    // The arguments are the whole list state, the callback that asks the ViewModel for another
    // load, and the composable that draws each record.
    LoadMoreListView(data, {
        model.loading()
    }, {
        WithdrawInexItem(it)
    })
}

// Display label for a withdrawal status code
fun getStatus(status: Int): String {
    // Only codes 1 to 3 have their own labels (under review, paid out, rejected). Any other value,
    // including 0 or a negative number, gets the generic label.
    return when (status) {
        1 -> "审核中"
        2 -> "已发放"
        3 -> "驳回"
        else -> "其他"
    }
}

// Display label for a withdrawal channel code
fun getType(type: Int): String {
    // Only channel codes 1 and 2 are named. Every other value maps to "其他".
    return when (type) {
        1 -> "微信"
        2 -> "支付宝"
        else -> "其他"
    }
}
