/*
 * Stores the memory cache key of a successful image load in a shared holder, so whoever owns the
 * holder can read it.
 */
package com.zenleno.common.widget

import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache
import kotlin.jvm.internal.Ref

internal class Style7PlaceholderKeyCapture(private val placeholder : Ref.ObjectRef<MemoryCache.Key>): (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(state: AsyncImagePainter.State.Success) {
        placeholder.element = state.result.memoryCacheKey

    }
}
