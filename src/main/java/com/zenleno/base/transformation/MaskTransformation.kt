/*
 * Coil transformation that shapes an image with a drawable mask. transform draws the mask at its
 * intrinsic size into a new bitmap. It then draws the input over it, scaled to cover and centred,
 * through a SRC_IN paint, so the image shows only where the mask is opaque. The output size
 * follows the mask, not the requested size.
 */
package com.zenleno.base.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

import coil.size.Size
import coil.transform.Transformation
import kotlin.math.max

class MaskTransformation(
        private val context: Context,
        @DrawableRes val maskDrawableRes: Int,
) : Transformation {
    companion object {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) }
    }

    /**
     * Keyed on the resource id, so each mask is cached separately.
     */
    override val cacheKey: String = "${MaskTransformation::class.java.name}-$maskDrawableRes"

    override suspend fun transform(input: Bitmap, size: Size):Bitmap {
        val maskDrawable = context.getMaskDrawable(maskDrawableRes).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        // The output takes the mask's intrinsic size; a drawable that reports no intrinsic size
        // (-1) makes createBitmap throw.
        val newBitmap = Bitmap.createBitmap(maskDrawable.intrinsicWidth, maskDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        maskDrawable.draw(canvas)
        val scaleX = maskDrawable.intrinsicWidth / input.width.toFloat()
        val scaleY = maskDrawable.intrinsicHeight / input.height.toFloat()
        // Cover scaling: for a 100x100 mask and a 50x200 input the scales are 2 and 0.5, so 2 wins
        // and the input is drawn 100x400 with its top at -150.
        val scale = max(scaleX, scaleY)
        val scaledWidth = input.width * scale
        val scaledHeight = input.height * scale
        val dstLeft = (maskDrawable.intrinsicWidth - scaledWidth) / 2
        val dstTop = (maskDrawable.intrinsicHeight - scaledHeight) / 2
        val dst = RectF(dstLeft, dstTop, dstLeft + scaledWidth, dstTop + scaledHeight)
        // SRC_IN keeps the mask's alpha and takes the colour from the input, so transparent mask
        // areas stay transparent.
        canvas.drawBitmap(input, null, dst, paint)
        return newBitmap
    }


    /**
     * Throws IllegalArgumentException when the resource resolves to no drawable.
     */
    private fun Context.getMaskDrawable(maskId: Int): Drawable {
        return ResourcesCompat.getDrawable(resources, maskId, null)
                ?: throw IllegalArgumentException("maskId is invalid")
    }

    /**
     * Compares the mask id only; the Context is not part of equality.
     */
    override fun equals(other: Any?): Boolean {
        return other is MaskTransformation && other.maskDrawableRes == maskDrawableRes
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

}
