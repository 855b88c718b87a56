/*
 * Draws a TextView's background as a GradientDrawable built from a stored fill colour, border
 * colour, corner radius and stroke width. Styled attributes set these values at inflation, and
 * each setter changes one value and rebuilds the drawable through applyBackground. A shaped
 * background appears only while roundedView is true; otherwise the background is cleared. Setting
 * null, empty or blank text hides the view, and any other text shows it.
 */
package com.dorririx.platform.feed.presentation.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.platform.R

class ShapeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * 0 is a transparent fill.
     */
    private var backgroundColor = 0
    private var borderColor = 0
    private var radius = 0f
    private var strokeWidth = 0f
    private var roundedView = false


    init {
        // In the layout editor no attributes are read and no background is applied, so every field
        // keeps its default.
        if (!isInEditMode) {
            val typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.ShapeTextView)
            roundedView = typedArray.getBoolean(R.styleable.ShapeTextView_shape_setRoundedView, false)
            borderColor = typedArray.getColor(R.styleable.ShapeTextView_shape_setRoundedBorderColor,
                    Color.parseColor("#B6B6B6"))
            // getDimension returns pixels; 1 px is used when the attribute is missing.
            radius = typedArray.getDimension(R.styleable.ShapeTextView_shape_setRadius, 1f)
            backgroundColor = typedArray.getColor(R.styleable.ShapeTextView_shape_setRoundedBGColor, 0)
            strokeWidth = typedArray.getDimension(R.styleable.ShapeTextView_shape_setStrokeWidth, 1f)
            typedArray.getInt(R.styleable.ShapeTextView_shape_setShape, 0)
            typedArray.getString(R.styleable.ShapeTextView_shape_setFont)
            applyBackground()
            typedArray.recycle()
        }
    }

    @SuppressLint("WrongConstant")
    private fun createBorderDrawable(mBorderColor : Int): Drawable {
        val border = GradientDrawable()
        border.setColor(backgroundColor)
        border.cornerRadius = radius

        // The stroke is skipped only when both values are zero; colour 0 with width 2 still sets a
        // transparent 2 px stroke.
        if(mBorderColor == 0 && strokeWidth == 0f) return border
        border.setStroke(strokeWidth.toInt(), mBorderColor)
        return border
    }


    private fun setBackgroundLayout(drawable: Drawable?) {
        background = drawable
    }

    fun applyBackground () {
        // Clearing first means that with roundedView false no earlier background survives.
        setBackgroundLayout(null)

        if (roundedView) {
            setBackgroundLayout(createBorderDrawable(borderColor))
        }
    }

    /**
     * The colour becomes the fill of the shaped drawable instead of replacing it; with roundedView
     * false this call leaves no background at all.
     */
    override fun setBackgroundColor(mBackgroundColor: Int) {
        backgroundColor = mBackgroundColor
        applyBackground()
    }

    fun setBorderColor(mBorderColor: Int) {
        borderColor = mBorderColor
        applyBackground()
    }

    fun setBorderView(isBorderNeed: Boolean) {
        roundedView = isBorderNeed
        applyBackground()
    }

    fun setRadius(radius: Float) {
        this.radius = radius
        applyBackground()
    }

    fun setShape(shape: Int) {
        applyBackground()
    }

    fun setStrokeWidth(strokeWidth: Float) {
        this.strokeWidth = strokeWidth
        applyBackground()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // The text is still passed to super after the view is hidden.
        if (text==null || text.isNullOrEmpty() || text.isNullOrEmpty() || text.isBlank()){
            this.hide()
        } else{
            this.show()
        }
        super.setText(text, type)
    }

    fun setVisibility(visibility : Boolean) {
        // Assigning null goes through the setText override above, which hides the view.
        if (!visibility || text ==null ||text.isNullOrEmpty()) {
            text = null
        }
        else {
            this.show()
        }
    }
}
