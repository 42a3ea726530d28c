package com.zenleno.main.index

import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache

import kotlin.jvm.internal.Ref

// Keeps the memory cache key of the loaded image so it can serve as a placeholder later.
class TrackItemPlaceholderCapture(
    private val placeholder: Ref.ObjectRef<MemoryCache.Key?>,
) : (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(it: AsyncImagePainter.State.Success) {
        // Overwrites any earlier key. memoryCacheKey is null when the image wasn't put into the
        // memory cache.
        placeholder.element = it.result.memoryCacheKey
    }
}
