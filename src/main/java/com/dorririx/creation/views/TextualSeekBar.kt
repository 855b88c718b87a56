/*
 * Seek bar that draws its current progress number as white centred text near its top edge,
 * following the thumb's horizontal position. onMeasure adds height for one line of text plus
 * padding on top of the normal measurement, and onDraw places the text by the ratio of progress to
 * max within the padded width.
 */
package com.dorririx.creation.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import kotlin.math.ceil

class TextualSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = DimensionUtils.spToPx(9).toFloat()
    }
    private val textPaddingPx: Int = DimensionUtils.dpToPx(4, AppContextHolder.appContext)
    /**
     * Reused on every draw and filled in place by getTextBounds.
     */
    private var textBounds = Rect()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = progress.toString()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // For x, progress 50 of max 100 on a 200px view with 10px padding on each side gives 10 +
        // 0.5 * 180 = 100. The baseline y is the text's own height, so the digits sit just inside
        // the top edge.
        canvas.drawText(
            text,
            paddingLeft + (progress.toFloat() / max) * (width - paddingLeft - paddingRight),
            textBounds.height().toFloat(),
            textPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The extra height is the text size plus 4dp of padding above and below, rounded up.
        setMeasuredDimension(measuredWidth, measuredHeight + ceil(textPaint.textSize + textPaddingPx * 2).toInt())
    }

}
