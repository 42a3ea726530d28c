/*
 * Sets up a layer that clips to a G3Shape and composites offscreen, so the clip covers all of the
 * layer's drawing.
 */
package com.zenleno.user.sign

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.zenleno.base.shape.G3Shape

object TaskItemGraphicsLayer : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.clip = true
        scope.shape = G3Shape()
        scope.compositingStrategy = CompositingStrategy.Offscreen
    }
}
