/*
 * Shows a paged list of entries, each with its content, creation time and a signed amount. The
 * activity starts the first load, then InexScreen passes the view model's data state into
 * LoadMoreListView and gives it viewModel.loading() as its load callback. Each item is drawn by
 * InexItem, and getK formats the amount. The state that onCreate checks and the list shows is the
 * same state held in the activity-scoped view model.
 */
package com.zenleno.user.inex

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.zenleno.R
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenleno.common.bean.InexInfo
import com.zenleno.common.widget.LoadMoreListView

/**
 * 流水记录
 */
class InexActivity : BaseActivity() {
    /**
     * Scoped to this activity, so one InexViewModel survives configuration changes; onCreate
     * loads again only while it holds no page.
     */
    val viewModel by viewModels<InexViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so it runs once per onCreate rather than on every
        // recomposition. A kept view model past its first page (after a rotation) loads nothing.
        if (viewModel.dataState.value.page == 1) viewModel.loading()
        // The whole screen is wrapped in the app theme, so the Surface background and the Text
        // defaults come from MaterialTheme.
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()) {
                        NavBar(
                            activity = this@InexActivity.activity,
                            title = stringResource(id = R.string.j0)
                        ) {
                        }
                        // This passes the activity-scoped view model, so the list shows the same
                        // state that onCreate just checked and may have started loading.
                        InexScreen(activity = this@InexActivity, viewModel = viewModel)
                    }
                }
            }
        }
    }
}

/**
 * Draws one entry as a white row with a 0.5dp divider under it: the content and time on the left,
 * and the formatted amount on the right.
 */
@Composable
fun InexItem(info: InexInfo) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives this column all the width the amount text leaves over, so a long
            // content line wraps here and the amount stays at the right edge.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = info.content,
                    fontSize = 14.sp,
                    color = colorResource(R.color.m)
                )
                Text(
                    text = info.timeCreate,
                    modifier = Modifier.padding(top = 4.dp),
                    color = colorResource(R.color.f),
                    fontSize = 10.sp
                )
            }
            // The amount keeps its natural width, with 10dp of right padding. Its sign comes from
            // the entry type through getK.
            Text(
                text = getK(info.type, info.k),
                modifier = Modifier.padding(0.dp, 0.dp, 10.dp, 0.dp),
                color = colorResource(R.color.m),
                fontSize = 14.sp
            )
        }
        // The divider is drawn inside each item rather than by the list, so every entry, including
        // the last, ends with a line.
        Spacer(
            modifier = Modifier
                .height(0.5.dp)
                .fillMaxWidth()
                .background(colorResource(R.color.b))
        )
    }
}

@Composable
fun InexItemPreview() {
    InexItem(info = InexInfo(1, 3, "广告奖励", "10023909"))
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun InexScreen(activity: BaseActivity, viewModel: InexViewModel) {
    // collectAsState turns the flow into Compose state, so the list recomposes with each new page
    // or loading state the view model emits.
    LoadMoreListView(viewModel.dataState.collectAsState().value,
        onLoadListner = { viewModel.loading() }, content = { item ->
            InexItem(info = item)
        })
}

/**
 * Type 3 gets a minus sign and every other type gets a plus, with "k" appended. For example,
 * getK(3, 5) gives "-5k" and getK(1, 12) gives "+12k".
 */
fun getK(type: Int, k: Int): String {
    return "${if (type == 3) '-' else '+'}${k}k"
}
