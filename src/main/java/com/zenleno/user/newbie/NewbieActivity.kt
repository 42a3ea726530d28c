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
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.MoneyUtil
import com.zenleno.common.util.UserUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme

/**
 * 新手任务
 */
class NewbieActivity:BaseActivity() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and survives configuration
     * changes. The same instance is handed to NewbieScreen.
     */
    val viewModel: NewbieViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatManager.taskEventTrack(1);
        // Starts the task load before any UI is set. Because onCreate runs again after recreation,
        // this reloads even when the view model is kept.
        viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Only EVENT_TASK_VALUE triggers a reload of the task list; other values on
                    // this key are ignored.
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
                    //当前金额
                    var credit = remember { mutableIntStateOf(0) }
                    // Credit stays 0 when no user is stored, which the balance text shows as "--".
                    val user=UserUtil.getUser()
                    if(user!=null){
                        credit.intValue=user.k
                    }
                    LiveEventBus
                        .get(Event.EVENT_USER_KEY, String::class.java)
                        .observe(activity) {
                            when(it){
                                Event.EVENT_USER_VALUE->{
                                    // Expects a stored user whenever EVENT_USER_VALUE arrives;
                                    // getUser() returning null throws here.
                                    credit.intValue=UserUtil.getUser()!!.k
                                }
                            }

                        }

                    // The gradient changes fastest in the top 30% (stops at 0.0, 0.2 and 0.3),
                    // behind the header and balance, then blends to the last colour.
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
                        NavBar(activity = activity, text = stringResource(id = R.string.o0), mine = false){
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

                            // Zero doubles as "not loaded", so a real balance of 0 also shows
                            // "--".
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
                            // The list starts at 180dp while the image spans 80dp to 220dp, so
                            // they overlap by 40dp. The list is declared later in the Box, so it
                            // draws over the image.
                            NewbieScreen(activity = activity,viewModel=viewModel)
                        }
                    }
                }
            }
        }
    }


}
