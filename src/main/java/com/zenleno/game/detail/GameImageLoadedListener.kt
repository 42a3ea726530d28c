/*
 * On a successful image load, stores the result's memory cache key in the shared reference,
 * replacing any earlier key; it may be null.
 */
package com.zenleno.game.detail

import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache

import kotlin.jvm.internal.Ref

internal class GameImageLoadedListener(private val placeholder: Ref.ObjectRef<MemoryCache.Key?>) :
    Function1<AsyncImagePainter.State.Success, Unit> {
    override fun invoke(it: AsyncImagePainter.State.Success) {
        placeholder.element = it.result.memoryCacheKey
    }
}
