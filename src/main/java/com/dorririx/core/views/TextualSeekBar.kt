package com.dorririx.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.SeekBar
import common.util.dpToPx
import com.dorririx.core.util.DimenUtils
import kotlin.math.ceil

class TextualSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : SeekBar(context, attrs, defStyleAttr) {

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = DimenUtils.spToPx(9)
    }

    private val textPadding = context.dpToPx(4)
    private val textBounds = Rect()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val prog = progress.toString()
        // Bounds are measured on every draw because the digit count changes with progress.
        textPaint.getTextBounds(prog, 0, prog.length, textBounds)
        canvas.drawText(
            prog, paddingLeft + (progress / max.toFloat() * (width - paddingLeft - paddingRight)), textBounds.height()
                .toFloat(), textPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Extra height is added for the label plus padding above and below, rounded up. For
        // example, 18px text and 8px padding add 34px.
        setMeasuredDimension(
            measuredWidth,
            measuredHeight + ceil(textPaint.textSize + textPadding * 2).toInt()
        )
    }
}
