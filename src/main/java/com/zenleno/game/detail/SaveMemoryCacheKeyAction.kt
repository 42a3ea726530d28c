/*
 * Success callback that stores the loaded image's memory cache key in a shared ObjectRef, so
 * whoever holds the same holder can read it after loading.
 */
package com.zenleno.game.detail

import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache
import kotlin.jvm.internal.Ref

internal class SaveMemoryCacheKeyAction(private val placeholder: Ref.ObjectRef<MemoryCache.Key>) : (AsyncImagePainter.State.Success) -> Unit {

    override fun invoke(state: AsyncImagePainter.State.Success) {
        placeholder.element = state.result.memoryCacheKey
    }
}
