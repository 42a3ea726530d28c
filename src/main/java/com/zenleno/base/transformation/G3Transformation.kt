/*
 * Coil transformation that clips a bitmap to a superellipse with exponent 3, the same curve
 * G3Shape uses. transform draws the superellipse path into a new bitmap of the input's size and
 * fills it through a clamped BitmapShader of the input, so pixels outside the curve stay
 * transparent. Equality and hash use only the cacheKey passed in by the caller.
 */
package com.zenleno.base.transformation

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader

import coil.size.Size
import coil.transform.Transformation
import kotlin.math.abs
import kotlin.math.pow

class G3Transformation(override val cacheKey: String) : Transformation {
    companion object {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) }
    }

    private fun getSuperellipsePath(radius: Int, n: Int): Path {
        val pow = radius.toDouble().pow(n.toDouble())
        val path = Path()
        path.moveTo(-radius.toFloat(), 0f)
        // Upper edge from x=-r to r, then the lower edge back, at 1-pixel steps;
        // y=(r^3-|x|^3)^(1/3).
        for (x in -radius..radius) {
            val d = (pow - abs(x.toDouble().pow(n.toDouble()))).pow(1.0 / n)
            path.lineTo(x.toFloat(), d.toFloat())
        }
        for (x in radius downTo -radius) {
            val d = (pow - abs(x.toDouble().pow(n.toDouble()))).pow(1.0 / n)
            path.lineTo(x.toFloat(), -d.toFloat())
        }
        path.close()
        val matrix = Matrix().apply {
            // postTranslate moves the curve's centre to (r, r), so the shape starts at the
            // bitmap's top-left corner.
            postTranslate(radius.toFloat(), radius.toFloat())
        }
        path.transform(matrix)
        return path
    }

    override suspend fun transform(input: Bitmap, size: Size) = input.run {
        val width = width
        val height = height
        // This local Paint, which has no xfermode, fills the path; the shader samples the input at
        // the same pixel positions.
        val paint = Paint()
        val new = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(new)
        paint.style = Paint.Style.FILL
        paint.shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The radius is half the width, so a 100x160 input gets a 100x100 shape, and rows 100 to
        // 159 stay transparent.
        canvas.drawPath(getSuperellipsePath(width / 2, 3), paint)
        new
    }

    /**
     * Two instances are equal only when their cacheKey strings match.
     */
    override fun equals(other: Any?) = (other as? G3Transformation)?.cacheKey == cacheKey

    override fun hashCode() = cacheKey.hashCode()

}
