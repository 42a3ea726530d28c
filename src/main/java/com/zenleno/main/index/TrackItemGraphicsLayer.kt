/*
 * Sets a graphics layer to clip its content to a G3Shape and to composite it offscreen.
 */
package com.zenleno.main.index

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope

import com.zenleno.base.shape.G3Shape

object TrackItemGraphicsLayer : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.clip = true
        graphicsLayer.shape = G3Shape()
        // Draws into a separate buffer first.
        graphicsLayer.compositingStrategy = CompositingStrategy.Offscreen
    }
}
