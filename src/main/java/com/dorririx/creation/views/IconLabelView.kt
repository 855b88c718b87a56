/*
 * Stacks an IconHighlightImageView and a text label using its own measure and layout, which
 * replace FrameLayout's. The icon is always measured as an exact imageSize square. When
 * showHighlight or fillGap is set, the view grows by a third of the label height in width and by
 * 0.6 of it in height, and the label sits top-right, overlapping the icon. showHighlight shows the
 * label and turns on the icon border, fillGap alone keeps the label's space while hiding it, and
 * with neither set the label is gone and the icon sits at the origin.
 */
package com.dorririx.creation.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.dorririx.creation.R
import kotlin.math.min

class IconLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val iconView: IconHighlightImageView
    private val labelView: TextView
    var showHighlight: Boolean = false
        set(value) {
            field = value
            updateLabelVisibility()
            iconView.drawBorder = value
        }
    private var fillGap: Boolean = false
        set(value) {
            field = value
            updateLabelVisibility()
        }
    private val imageSize: Float

    init {
        inflate(context, R.layout.layout_icon_highlight_view, this)
        iconView = findViewById<IconHighlightImageView>(R.id.image)!!
        labelView = findViewById<TextView>(R.id.label)!!
        val a = context.obtainStyledAttributes(attrs, R.styleable.IconLabelView, 0, 0)
        // Falls back to 64 px when imageSize is absent.
        imageSize = a.getDimension(R.styleable.IconLabelView_imageSize, 64.0f)
        val initialLabel = a.getString(R.styleable.IconLabelView_labelText)
        // -1 marks a missing imageSrc, in which case no image is set here.
        val imageResId = a.getResourceId(R.styleable.IconLabelView_imageSrc, -1)

        // These setters touch iconView and labelView, so they must run after both are looked up.
        showHighlight = a.getBoolean(R.styleable.IconLabelView_showHighlight, false)
        fillGap = a.getBoolean(R.styleable.IconLabelView_fillGap, false)

        a.recycle()
        labelView.text = initialLabel
        if (imageResId != -1) {
            iconView.setImageResource(imageResId)
            iconView.drawBorder = showHighlight
        }
        updateLabelVisibility()
        setIconLayoutParams(imageSize)
    }

    private fun updateLabelVisibility() {
        labelView.visibility = when {
            showHighlight -> View.VISIBLE
            fillGap -> View.INVISIBLE
            else -> View.GONE
        }
    }

    private fun setIconLayoutParams(size: Float) {
        iconView.layoutParams = iconView.layoutParams.apply {
            height = size.toInt()
            width = height
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (showHighlight || fillGap) {
            // With a label 20 px tall the icon starts at 12 px, so the bottom 8 px of the label
            // overlaps the top of the icon.
            val labelOffset = (labelView.measuredHeight * 0.6f).toInt()
            // Layout label
            labelView.layout(width - labelView.measuredWidth, 0, width, labelView.measuredHeight)
            // Layout icon below the label
            iconView.layout(0, labelOffset, iconView.measuredWidth, height) // Position icon below label
        } else {
            // No label, icon takes the full space
            iconView.layout(0, 0, iconView.measuredWidth, iconView.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        // Measure iconView with fixed size based on imageSize
        iconView.measure(
            View.MeasureSpec.makeMeasureSpec(imageSize.toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(imageSize.toInt(), View.MeasureSpec.EXACTLY)
        )

        // Measure labelView based on text size
        labelView.measure(
            View.MeasureSpec.makeMeasureSpec(imageSize.toInt(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Initialize width and height based on the views' sizes
        val initialWidth = if (showHighlight || fillGap) iconView.measuredWidth + (labelView.measuredHeight / 3) else iconView.measuredWidth
        // With imageSize 64 and a 20 px label, width is 64 + 20/3 = 70 and height is 64 + 12 = 76.
        val initialHeight = if (showHighlight || fillGap) iconView.measuredHeight + (labelView.measuredHeight * 0.6f).toInt() else iconView.measuredHeight

        // Exact specs win, at-most specs cap the content size, and unspecified specs take it as
        // is.
        val width = when (widthMode) {
            View.MeasureSpec.EXACTLY -> widthSize
            View.MeasureSpec.AT_MOST -> min(initialWidth, widthSize)
            else -> initialWidth
        }

        val height = when (heightMode) {
            View.MeasureSpec.EXACTLY -> heightSize
            View.MeasureSpec.AT_MOST -> min(initialHeight, heightSize)
            else -> initialHeight
        }

        setMeasuredDimension(width, height)
    }

    /**
     * Declared after init, so its initializer reads the text already set from the labelText
     * attribute.
     */
    var labelText: String = labelView.text.toString()
        set(value) {
            field = value
            labelView.text = value
        }
    /**
     * The initializer sets only the backing field, so the icon keeps its own fill colour until
     * this is assigned.
     */
    var background: Int = Color.parseColor("#00000000")
        set(value) {
            field = value
            iconView.background = value
        }

    fun setColorFilter(color: Int) {
        iconView.setColorFilter(color)
    }

    /**
     * Re-applies the border flag alongside the new image.
     */
    fun setImageSource(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
        iconView.drawBorder = showHighlight
    }
}
