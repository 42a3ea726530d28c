/*
 * Shows a full-screen, swipeable viewer of image URLs passed to the activity as JSON. onCreate
 * decodes the "data" extra into GameImgData and hands it to GameImgScreen, which pages through its
 * list with one Coil-loaded image per page. After the first composition the pager jumps to the
 * index in data.current, and tapping any image closes the activity.
 */
package com.zenleno.game.img

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.lifecycleScope
import coil.compose.AsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameImgData
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GameImgActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extra "data" is the GameImgData JSON that the detail screenshots send.
        val data = JsonUtil.getObject(GameImgData::class.java, intent.getStringExtra("data")!!)
        setContent {
            ShoukaiandroidappTheme {
                GameImgScreen(this, data)
            }
        }
    }
}

@Composable
fun GameImgScreen(activity: BaseActivity, data: GameImgData) {
    // The page count is read from data.list, so an empty list gives a pager with no pages.
    val pagerState = rememberPagerState(pageCount = { data.list.size })

    HorizontalPager(
        modifier = Modifier
            .fillMaxSize(),
        state = pagerState,
    ) { page ->

        val url = data.list[page]
        var cacheKey: MemoryCache.Key? = null
        // Memory caching is off and the disk entry is keyed by the URL itself, so a revisited page
        // reloads from disk, and pages with the same URL share one entry. The same mipmap covers
        // loading, failure and a null URL.
        val request =
            ImageRequest.Builder(LocalContext.current).data(url).crossfade(true).memoryCachePolicy(
                CachePolicy.DISABLED
            ).diskCachePolicy(
            CachePolicy.ENABLED
        ).diskCacheKey(url).placeholder(R.mipmap.U).error(R.mipmap.U).fallback(R.mipmap.U).build()
        val placeholder = painterResource(R.mipmap.U)

        // With indication set to null the tap shows no ripple; it simply finishes the activity.
        AsyncImage(modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember {
                    MutableInteractionSource()
                },
                indication = null
            ) {
                activity.finish()
            },
            model = request,
            contentScale = ContentScale.Fit,
            error = placeholder,
            onSuccess = {
                cacheKey = it.result.memoryCacheKey
            },
            contentDescription = null)
    }
    // The constant key makes this run once when the screen enters composition, not on each
    // recomposition. scrollToPage then jumps to data.current without animation.
    LaunchedEffect("1"){
        activity.lifecycleScope.launch(Dispatchers.Main){
            pagerState.scrollToPage(data.current)
        }
    }
}
