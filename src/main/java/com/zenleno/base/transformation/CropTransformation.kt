/*
 * Coil transformation that scales a bitmap to cover the requested size and crops the overflow,
 * keeping the top, centre or bottom band as cropType selects. transform draws into a new ARGB
 * bitmap of the target size, and getTop supplies the vertical offset.
 */
package com.zenleno.base.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF

import coil.size.Size
import coil.size.pxOrElse
import coil.transform.Transformation
import kotlin.math.max

/**
 * 图片变换-裁剪
 * */
class CropTransformation(
        private val cropType: CropType = CropType.CENTER,
) : Transformation {

    /**
     * Includes cropType, so each crop mode is cached separately.
     */
    override val cacheKey: String = "${CropTransformation::class.java.name}-$cropType"

    override suspend fun transform(input: Bitmap, size: Size) = input.run {
        // Undefined dimensions fall back to the input's own pixel size.
        val width = size.width.pxOrElse { this.width }
        val height = size.height.pxOrElse { this.height }
        val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            setHasAlpha(true)
        }
        val scaleX = width / this.width.toFloat()
        val scaleY = height / this.height.toFloat()
        // The larger scale covers both axes: a 200x100 input into 100x100 gives scale 1.0, drawn
        // 200x100 with its left edge at -50.
        val aspectRatio = max(scaleX, scaleY)
        val dstWidth = this.width * aspectRatio
        val dstHeight = this.height * aspectRatio
        val dstLeft = (width - dstWidth) / 2
        val dstTop = height.toFloat().getTop(dstHeight)
        val target = RectF(dstLeft, dstTop, dstLeft + dstWidth, dstTop + dstHeight)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(this, null, target, null)
        newBitmap
    }

    enum class CropType {
        TOP,
        CENTER,
        BOTTOM
    }

    /**
     * A negative result moves the overflow above the top edge; TOP puts all of it below the bottom
     * edge.
     */
    private fun Float.getTop(scaledHeight: Float) = when (cropType) {
        CropType.TOP -> 0f
        CropType.CENTER -> (this - scaledHeight) / 2
        CropType.BOTTOM -> this - scaledHeight
    }

}
