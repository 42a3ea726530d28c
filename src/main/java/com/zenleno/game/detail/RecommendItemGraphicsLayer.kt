/*
 * A reusable graphicsLayer block that clips content to G3Shape and draws it into an offscreen
 * buffer, so blend modes inside mix only with the layer's own pixels.
 */
package com.zenleno.game.detail

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.zenleno.base.shape.G3Shape

private object RecommendItemGraphicsLayer : (GraphicsLayerScope) -> Unit {
    override fun invoke(layerScope: GraphicsLayerScope) {
        layerScope.apply {
            clip = true
            shape = G3Shape()
            compositingStrategy = CompositingStrategy.Offscreen
        }
    }
}
