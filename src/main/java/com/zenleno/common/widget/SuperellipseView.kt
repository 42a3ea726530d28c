/*
 * Draws a bitmap clipped to a superellipse outline. On each size change, the view rebuilds the
 * outline from half its width and the exponent n. It also rescales the decoded image to the view
 * size. onDraw then fills the outline with a clamped bitmap shader over that scaled image.
 */
package com.zenleno.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.zenleno.R

import kotlin.math.abs
import kotlin.math.pow

class SuperellipseView : View {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Read only once, when source is decoded during construction.
     */
    var mipmap = R.mipmap.a

    private val source: Bitmap = BitmapFactory.decodeResource(resources, mipmap)

    private var bitmap: Bitmap = source

    /**
     * Exponent of the outline; it is read only in onSizeChanged, so a new value shows after the
     * next size change.
     */
    var n = 3

    private var path = Path()

    private var paint = Paint()

    // Builds the outline |x|^n + |y|^n = r^n, shifted so that it fits a 2r x 2r box
    private fun getSuperellipsePath(r: Int, n: Int): Path {
        // a holds r^n; for r = 2 and n = 3, a = 8, so x = 1 gives y = 7^(1/3) ≈ 1.91.
        val a = r.toDouble().pow(n)
        val path = Path()
        path.moveTo(-r.toFloat(), 0f)
        for (x in -r..r) {
            // abs keeps the subtracted term positive for negative x when n is odd; at x = ±r, y
            // comes out 0.
            val y = (a - abs(x.toDouble().pow(n))).pow(1.0 / n)
            path.lineTo(x.toFloat(), y.toFloat())
        }
        for (x in r downTo -r) {
            val y = (a - abs(x.toDouble().pow(n))).pow(1.0 / n)
            path.lineTo(x.toFloat(), -y.toFloat())
        }
        path.close()
        val matrix = Matrix()
        matrix.postTranslate(r.toFloat(), r.toFloat())
        path.transform(matrix)
        return path
    }

    public override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.shader =
            BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawPath(path, paint)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The radius comes from the width alone, so the outline spans a 2r square whatever the
        // height.
        path = getSuperellipsePath(w / 2, n)
        // Scaling the decoded image to the view size lets the CLAMP shader line pixels up with view
        // coordinates, starting at the origin. A zero size keeps the last bitmap.
        if (w > 0 && h > 0) bitmap = Bitmap.createScaledBitmap(source, w,h, true)
    }
}
