/*
 * Coil success callback that writes the loaded image's memory cache key into a shared Ref, so any
 * holder of that Ref sees the latest key.
 */
package com.zenleno.common.widget

import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache

import kotlin.jvm.internal.Ref

private class Style6CoverPlaceholderLambda(
    private val placeholder: Ref.ObjectRef<MemoryCache.Key?>
) : (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(it: AsyncImagePainter.State.Success) {
        placeholder.element = it.result.memoryCacheKey
    }
}
