package com.zenleno.user.token

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.base.shape.G3Shape
import com.zenleno.base.util.LogUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.UserData
import com.zenleno.common.widget.CommonBtn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Composable
fun TokenScreen(
    activity: BaseActivity,
    state: MutableState<UserData>,
    onTokenListener: OnTokenListener,
    appId: String,
    appName: String,
    appIcon: String,
    appPackageName: String,
    model: TokenViewModel = viewModel()
) {
    LaunchedEffect("1") {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            model.tokenState.collectLatest {
                when (it.code) {
                    1000 -> {
                        onTokenListener.onTokenListener(it.data!!)
                    }

                    else -> Toast.makeText(activity, "" + it.msg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    Column(
        modifier = Modifier.padding(start = 30.dp, end = 30.dp, top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .height(48.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "取消",
                color = colorResource(id = R.color.m),
                fontSize = 14.sp,
                modifier = Modifier.clickable {
                    activity.onBackPressed()
                }
            )
        }
        Row(
            modifier = Modifier.padding(top = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            var placeholder: MemoryCache.Key? = null
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(appIcon)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .diskCacheKey(appIcon)
                    .placeholder(R.mipmap.S)
                    .error(R.mipmap.S)
                    .fallback(R.mipmap.S)
                    .build(),
                error = painterResource(id = R.mipmap.S),
                modifier = Modifier
                    .width(30.dp)
                    .height(30.dp)
                    .graphicsLayer {
                        shape = G3Shape()
                        clip = true
                        compositingStrategy = CompositingStrategy.Offscreen
                    },
                onSuccess = {
                    placeholder = it.result.memoryCacheKey
                },
                contentScale = ContentScale.Crop,
                contentDescription = null,
            )
            val title = activity.intent.getStringExtra("appName")
            Spacer(modifier = Modifier.width(5.dp).height(10.dp))
            Text(
                text = "${title!!} 申请使用",
                color = colorResource(id = R.color.m),
                fontSize = 16.sp
            )
        }
        Text(
            text = "你的云帆 昵称",
            color = colorResource(id = R.color.m),
            fontSize = 18.sp,
            modifier = Modifier.padding(top = 10.dp)
        )
        Text(
            text = state.value?.nickname?:"",
            color = colorResource(id = R.color.m),
            fontSize = 16.sp,
            modifier = Modifier.padding(top = 10.dp)
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 80.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CommonBtn("同意", onClick = {
                LogUtil.i("Token","appId:$appId,$appName,$appPackageName")
                model.sdkToken(appId,appName,appPackageName)
            })
        }
    }
}
