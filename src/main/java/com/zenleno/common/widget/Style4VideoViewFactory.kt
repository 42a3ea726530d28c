/*
 * Builds a VideoPlayView for one GameInfo when invoked with a Context. It hides the title and back
 * button, then sets up a data source whose three quality labels all point to the same proxied
 * video URL, with User-Agent and Referer headers. It then installs a Compose-rendered cover image
 * as the thumbnail and returns the configured player.
 */
package com.zenleno.common.widget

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
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.util.CacheUtil
import com.zenleno.framework.http.HttpManager
import cn.jzvd.JZDataSource
import com.zenleno.video.VideoPlayView

import java.util.LinkedHashMap

/**
 * 创建视频播放器，并用封面图作为缩略图
 */
internal class Style4VideoViewFactory(private val gameInfo: GameInfo) :
    (Context) -> VideoPlayView {
    override fun invoke(context: Context): VideoPlayView {
        val videoPlay = VideoPlayView(context)
        videoPlay.titleTextView.visibility = View.GONE
        videoPlay.backButton.visibility = View.GONE
        // The raw urlVideo goes through the video cache proxy, and the returned string, not the
        // original URL, is what gets logged and played.
        val urlVideo: String = CacheUtil.getVideoCacheProxy().j(gameInfo.urlVideo)
        LogUtil.i("find", "urlVideo " + urlVideo)
        // LinkedHashMap keeps the three labels in insertion order; since all three map to one URL,
        // choosing any quality plays the same stream.
        val map: LinkedHashMap<String, String> =
            LinkedHashMap()
        map["高清"] = urlVideo
        map["标清"] = urlVideo
        map["普清"] = urlVideo
        // The game name is the data source title, even though the title view is hidden above.
        val jzDataSource = JZDataSource(map, gameInfo.name)
        // Headers come from the app's HTTP and environment config and are filled in before setUp
        // hands the source to the player.
        jzDataSource.headerMap["User-Agent"] = HttpManager.getUserAgent()
        jzDataSource.headerMap["Referer"] = EnvConfig.url
        videoPlay.setUp(jzDataSource, 0)

        // A ComposeView serves as the thumbnail so Coil's Compose image composable can render the
        // cover inside the View-based player.
        val imageView = ComposeView(context)
        imageView.setContent {
            var placeholder: MemoryCache.Key? = null
            // The cover URL is both the data and the disk cache key. One drawable serves as
            // placeholder, error and fallback, so a loading, failed or null cover still shows an
            // image. Crop with fillMaxSize fills the whole thumbnail area.
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(gameInfo.urlCover)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .diskCacheKey(gameInfo.urlCover)
                    .placeholder(R.mipmap.S)
                    .error(R.mipmap.S)
                    .fallback(R.mipmap.S)
                    .build(),
                modifier = Modifier.fillMaxSize(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                onSuccess = {
                    placeholder = it.result.memoryCacheKey
                }
            )
        }
        videoPlay.setThumbImageView(imageView)
        return videoPlay
    }
}
