package com.dorririx.common.baseui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dorririx.common.R
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible

/**
 * Text view whose background is a GradientDrawable, built only while the border flag is on.
 */
class ShapeTextView(context: Context, attrs: AttributeSet?) :
        AppCompatTextView(context, attrs) {
    private var isBorderNeed = false
    private var mBorderColor = 0
    private var radius = 0f
    private var mBorderWidthDP = 0f
    private var bgClr = 0
    private var shape = 0
    private var font: String? = null

    private fun createDrawable(color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(bgClr)
        drawable.cornerRadius = radius
        // Width is truncated to whole pixels; 1.5 becomes 1.
        if (color != 0 || mBorderWidthDP != 0f) {
            drawable.setStroke(mBorderWidthDP.toInt(), color)
        }
        return drawable
    }

    private fun setBackgroundLayout(drawable: Drawable?) {
        background = drawable
    }

    /**
     * Clears the background first; with the border flag off it stays null, so the stored
     * background colour has no visible effect.
     */
    fun applyBackground() {
        setBackgroundLayout(null)
        if (isBorderNeed) {
            setBackgroundLayout(createDrawable(mBorderColor))
        }
    }

    override fun setBackgroundColor(color: Int) {
        bgClr = color
        applyBackground()
    }

    fun setBorderColor(mBorderColor: Int) {
        this.mBorderColor = mBorderColor
        applyBackground()
    }

    fun setBorderView(isBorderNeed: Boolean) {
        this.isBorderNeed = isBorderNeed
        applyBackground()
    }

    fun setRadius(radius: Float) {
        this.radius = radius
        applyBackground()
    }

    fun setShape(shape: Int) {
        this.shape = shape
        applyBackground()
    }

    fun setStrokeWidth(width: Float) {
        mBorderWidthDP = width
        applyBackground()
    }

    /**
     * Visibility follows the text: null, empty or blank text hides the view.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (text == null || text.isEmpty() || text.isBlank())
            this.gone()
        else
            this.visible()
        super.setText(text, type)
    }

    /**
     * false clears the text, which hides the view through setText; true with empty text changes
     * nothing.
     */
    fun setVisibility(visibility: Boolean) {
        if (visibility && !this.text.isNullOrEmpty())
            this.visible()
        else {
            text = null
        }
    }

    /**
     * Skipped in the layout editor, so the preview has no background. Defaults are a grey border,
     * radius 1 and stroke width 1.
     */
    init {
        if (!isInEditMode) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView)
            isBorderNeed = typedArray.getBoolean(R.styleable.ShapeTextView_shape_setRoundedView, false)
            mBorderColor = typedArray.getColor(
                R.styleable.ShapeTextView_shape_setRoundedBorderColor, Color.parseColor(
                    "#B6B6B6"
                )
            )
            radius = typedArray.getDimension(R.styleable.ShapeTextView_shape_setRadius, 1.0f)
            bgClr = typedArray.getColor(R.styleable.ShapeTextView_shape_setRoundedBGColor, 0)
            mBorderWidthDP = typedArray.getDimension(R.styleable.ShapeTextView_shape_setStrokeWidth, 1.0f)
            shape = typedArray.getInt(R.styleable.ShapeTextView_shape_setShape, 0)
            font = typedArray.getString(R.styleable.ShapeTextView_shape_setFont)
            applyBackground()
            typedArray.recycle()
        }
    }

}
