/*
 * Builds the list's video player for AndroidView. It makes a VideoPlayView with the title and back
 * button hidden, a data source for the game's video and a Compose thumbnail of the cover image. It
 * runs once each time the view is created and returns the player without starting it; playback is
 * left to GameDetailAutoPlayHandler.
 */
package com.zenleno.game.detail

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.base.env.EnvConfig
import com.zenleno.base.util.LogUtil
import com.zenleno.common.util.CacheUtil
import com.zenleno.framework.http.HttpManager
import cn.jzvd.JZDataSource
import com.zenleno.video.VideoPlayView

class GameDetailVideoFactory(private val data: GameDetailData) : (Context) -> VideoPlayView {
    override fun invoke(context: Context): VideoPlayView {
        val videoPlay = VideoPlayView(context)
        videoPlay.titleTextView.visibility = View.GONE
        videoPlay.backButton.visibility = View.GONE

        // video
        val urlVideo = CacheUtil.videoCacheProxy.j(data.urlVideo)
        LogUtil.i("find", "urlVideo $urlVideo")
        // Three quality labels all map to the same URL, so switching quality plays the same
        // stream. LinkedHashMap keeps them in insertion order.
        val videoDataSourceLinkedHashMap = LinkedHashMap<String, String>()
        videoDataSourceLinkedHashMap["高清"] = urlVideo
        videoDataSourceLinkedHashMap["标清"] = urlVideo
        videoDataSourceLinkedHashMap["普清"] = urlVideo

        val jz = JZDataSource(videoDataSourceLinkedHashMap, data.name).apply {
            // Headers sent with the video request: HttpManager's user agent, and the environment
            // URL from EnvConfig as the Referer.
            headerMap.apply {
                put("User-Agent", HttpManager.userAgent)
                put("Referer", EnvConfig.getUrl())
            }
        }
        videoPlay.setUp(jz, 0)

        // thumb
        val view = ComposeView(context)
        view.setContent {
            var key: MemoryCache.Key? = null
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(data.urlCover)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .diskCacheKey(data.urlCover)
                    .placeholder(R.mipmap.S)
                    .error(R.mipmap.S)
                    .fallback(R.mipmap.S)
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                onSuccess = {
                    key = it.result.memoryCacheKey
                })
        }
        videoPlay.setThumbImageView(view)
        return videoPlay
    }
}
