@file:JvmName("MoreGameItemViewKt")

package com.zenleno.common.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zenleno.R
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.MoreGameData
import com.zenleno.common.bean.TagInfo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

/**
 * 样式6：封面图加游戏详情的卡片
 */
@Composable
fun Style6GameItem(
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    listListener: (MoreGameData) -> Unit) {
    val context = LocalContext.current.applicationContext
    // Only the first game is shown, so info.list must hold at least one entry; an empty list
    // throws IndexOutOfBoundsException here.
    val gameInfo = info.list[0]
    // Height follows width at 9/16; a 360dp wide cover is about 202dp tall.
    val aspectRatio = 16f / 9f

    // Clip comes after padding, so the 10dp rounding cuts the card area inside the 10dp margin.
    Card(modifier = Modifier
        .padding(10.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(10.dp)), colors = CardDefaults.cardColors(
        containerColor = Color.White
    )) {
        Column(
            modifier= Modifier
                .clickable {
                    // A tap anywhere in the column reports the whole group; listener and
                    // tagListener are only handed on to GamedetailItem.
                    listListener.invoke(info)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 图片缓存key，加载成功后记录
            var memoryCacheKey: MemoryCache.Key? = null
            // The cover URL is also the disk cache key, so cards with the same URL share one
            // cached file. One drawable serves as placeholder, error and null-data image.
            val request = ImageRequest.Builder(LocalContext.current)
                .data(gameInfo.urlCover)
                .crossfade(true) // 启用交叉淡入
                .memoryCachePolicy(CachePolicy.ENABLED) // 启用内存缓存
                .diskCachePolicy(CachePolicy.ENABLED) // 启用磁盘缓存
                .diskCacheKey(gameInfo.urlCover) // 设置磁盘缓存键
                .placeholder(R.mipmap.S) // 指定占位图
                .error(R.mipmap.S) // 指定错误图
                .fallback(R.mipmap.S) // 指定默认图
                .build()

            // Crop fills the 16:9 box, trimming covers of other shapes instead of letterboxing
            // them.
            SubcomposeAsyncImage(
                model =request,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(aspectRatio),
                contentScale = ContentScale.Crop,
                onSuccess = {
                    //保存加载完成的图片的缓存key
                    memoryCacheKey = it.result.memoryCacheKey
                }
            )
            GamedetailItem(gameInfo,listener,tagListener)
        }

    }
}
/**
 * 样式7：封面图加游戏详情的卡片
 */
@Composable
fun Style7GameItem(
    info: MoreGameData,
    listener: (GameInfo) -> Unit,
    tagListener: (TagInfo) -> Unit,
    listListener: (MoreGameData) -> Unit) {
    val context = LocalContext.current.applicationContext
    // Same rule as Style6: info.list must not be empty.
    val gameInfo = info.list[0]
    val aspectRatio = 16f / 9f

    Card(modifier = Modifier
        .padding(10.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(10.dp)), colors = CardDefaults.cardColors(
        containerColor = Color.White
    )) {
        Column(
            modifier= Modifier
                .clickable {
                    // Reports the whole group, as in Style6.
                    listListener.invoke(info)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 图片缓存key，加载成功后记录
            var memoryCacheKey: MemoryCache.Key? = null
            // Same caching as Style6: the URL is the disk key.
            val request = ImageRequest.Builder(LocalContext.current)
                .data(gameInfo.urlCover)
                .crossfade(true) // 启用交叉淡入
                .memoryCachePolicy(CachePolicy.ENABLED) // 启用内存缓存
                .diskCachePolicy(CachePolicy.ENABLED) // 启用磁盘缓存
                .diskCacheKey(gameInfo.urlCover) // 设置磁盘缓存键
                .placeholder(R.mipmap.S) // 指定占位图
                .error(R.mipmap.S) // 指定错误图
                .fallback(R.mipmap.S) // 指定默认图
                .build()

            SubcomposeAsyncImage(
                model =request,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(aspectRatio),
                contentScale = ContentScale.Crop,
                onSuccess = {
                    //保存加载完成的图片的缓存key
                    memoryCacheKey = it.result.memoryCacheKey
                }
            )
            GamedetailItem(gameInfo,listener,tagListener)
        }

    }
}
