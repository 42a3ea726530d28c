/*
 * Compose Shape whose outline is the superellipse |x|^3 + |y|^3 = r^3, traced point by point, with
 * r equal to half the width. createOutline builds the path through getSuperellipsePath and wraps
 * it in a generic Outline.
 */
package com.zenleno.base.shape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.abs
import kotlin.math.pow

class G3Shape : Shape {
    private fun getSuperellipsePath(radius: Int, n: Int): Path {
        val pow = radius.toDouble().pow(n.toDouble())
        val path = Path()
        path.moveTo(-radius.toFloat(), 0f)
        // Traces the upper edge from x=-r to r in 1-pixel steps, then the lower edge back; for r=2
        // and x=1, y=(8-1)^(1/3)≈1.91.
        for (x in -radius..radius) {
            val d = (pow - abs(x.toDouble().pow(n.toDouble()))).pow(1.0 / n)
            path.lineTo(x.toFloat(), d.toFloat())
        }
        for (x in radius downTo -radius) {
            val d = (pow - abs(x.toDouble().pow(n.toDouble()))).pow(1.0 / n)
            path.lineTo(x.toFloat(), -d.toFloat())
        }
        path.close()
        // Moves the centre from the origin to (r, r), so the shape fills the box from 0 to 2r.
        val matrix = Matrix().apply {
            translate(radius.toFloat(), radius.toFloat())
        }
        path.transform(matrix)
        return path
    }

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // The radius uses the width only, so the height is ignored: a 100x60 size gives r=50 and a
        // 100x100 shape.
        val path = getSuperellipsePath(size.run { width.div(2).toInt() }, 3)
        return Outline.Generic(path)
    }
}
