/*
 * Configures a graphics layer to clip its content to a G3Shape, compositing offscreen so the clip
 * applies to everything drawn.
 */
package com.zenleno.user.sign

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.zenleno.base.shape.G3Shape

object SignDialogGraphicsLayer : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.clip = true
        scope.shape = G3Shape()
        scope.compositingStrategy = CompositingStrategy.Offscreen
    }
}
