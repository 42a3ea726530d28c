/*
 * Graphics-layer block for challenge cards that clips them to G3Shape and draws them offscreen.
 */
package com.zenleno.main.index

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.zenleno.base.shape.G3Shape

/** 裁剪挑战卡片图层并使用离屏合成策略。 */
private object GameChallengeGraphicsLayer : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.clip = true
        graphicsLayer.shape = G3Shape()
        // Offscreen compositing draws the layer into its own buffer before it is blended.
        graphicsLayer.compositingStrategy = CompositingStrategy.Offscreen
    }
}
