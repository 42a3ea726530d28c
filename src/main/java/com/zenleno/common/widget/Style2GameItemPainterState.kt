/*
 * When a Coil image load succeeds, stores the result's memory cache key in a reference shared with
 * the caller.
 */
package com.zenleno.common.widget

import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache

import kotlin.jvm.internal.Ref

internal class Style2GameItemPainterState(
    private val placeholder: Ref.ObjectRef<MemoryCache.Key>
) : Function1<AsyncImagePainter.State.Success, Unit> {
    override fun invoke(state: AsyncImagePainter.State.Success) {
        // Each later success replaces the key stored before it.
        placeholder.element = state.result.memoryCacheKey
    }
}
