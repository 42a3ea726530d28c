package com.zenleno.user.sign

import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache
import kotlin.jvm.internal.Ref

/**
 * Writes each successful load's memory cache key, possibly null, into memoryCacheKey, overwriting
 * earlier values.
 */
class SignDialogCacheKeyCapture(private val memoryCacheKey: Ref.ObjectRef<MemoryCache.Key?>) :
    (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(state: AsyncImagePainter.State.Success) {
        memoryCacheKey.element = state.result.memoryCacheKey
    }
}
