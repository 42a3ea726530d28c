/*
 * Sets up a Compose graphics layer so that its content is clipped to a new G3Shape and drawn
 * through an offscreen buffer before it is composited.
 */
package com.zenleno.common.widget

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope

import com.zenleno.base.shape.G3Shape

internal object GameItemGraphicsLayer : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.clip = true
        graphicsLayer.shape = G3Shape()
        graphicsLayer.compositingStrategy = CompositingStrategy.Offscreen
    }
}
