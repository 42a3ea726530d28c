/*
 * Copies the memory cache key of each successful image load into a shared reference that the
 * caller reads afterwards.
 */
package com.zenleno.game.detail

import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache
import kotlin.jvm.internal.Ref

class CapturePlaceholderKey(private val placeholder: Ref.ObjectRef<MemoryCache.Key?>) : (AsyncImagePainter.State.Success) -> Unit {

    override fun invoke(state: AsyncImagePainter.State.Success) {
        // Overwrites any earlier key, and stores null when the result has no cache key.
        placeholder.element = state.result.memoryCacheKey
    }
}
