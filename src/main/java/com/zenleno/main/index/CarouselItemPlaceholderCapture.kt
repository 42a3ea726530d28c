/*
 * Image-success callback that writes the loaded result's memory cache key into a Ref shared with
 * the code that created it.
 */
package com.zenleno.main.index

import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache
import kotlin.jvm.internal.Ref

/** 记录轮播图加载成功后的内存缓存键，用作占位图。 */
private class CarouselItemPlaceholderCapture(
    private val placeholder: Ref.ObjectRef<MemoryCache.Key?>,
) : (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(success: AsyncImagePainter.State.Success) {
        // A null key replaces any key stored earlier.
        placeholder.element = success.result.memoryCacheKey
    }
}
