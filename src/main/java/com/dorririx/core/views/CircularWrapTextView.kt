/*
 * Draws a list of strings around an ellipse inset from the view's edges, giving each string an
 * equal arc of the full circle; setting text replaces the list and redraws.
 */
package com.dorririx.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.dorririx.common.utils.DisplayUtils

class CircularWrapTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0) : View(context, attrs, defStyleAttr) {
    private val path: Path = Path()
    private val paint: Paint
    private val bounds: RectF
    private var texts = arrayListOf<String>()
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (texts.isEmpty()) return
        val count = texts.size
        // With 4 strings, each arc spans 90 degrees, starting at 0, 90, 180 and 270.
        val angle = 360f / count
        // Insets by the text size on every side so glyphs drawn on the arc stay inside the view.
        bounds.set(paint.textSize, paint.textSize, (width - paint.textSize), (height - paint.textSize))
        for (i in 0 until count) {
            path.addArc(bounds, angle * i, angle)
            canvas.drawTextOnPath(texts[i], path, 0f, 0f, paint)
            // Cleared each pass so the next string's path holds only its own arc.
            path.reset()
        }
    }

    fun setText(textArray: ArrayList<String>) {
        // Keeps the caller's list itself, so later changes to it show on the next redraw.
        this.texts = textArray
        invalidate()
    }

    fun setText(text: String) {
        this.texts = arrayListOf(text)
        invalidate()
    }

    init {
        paint = Paint()
        paint.color = -0x1
        paint.style = Paint.Style.FILL
        paint.textSize = DisplayUtils.spToPx(8).toFloat()
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.textAlign = Paint.Align.CENTER
        bounds = RectF()
    }
}
