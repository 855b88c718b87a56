/*
 * Composite view holding an IconHighlightImageView and a label, with its own measure and layout.
 * The icon is always measured as a square of imageSize. When showHighlight or fillGap is set, the
 * view grows to make room for the label at its top-right corner, and the icon is pushed down by
 * 60% of the label height. showHighlight shows the label and the icon's border; fillGap alone
 * keeps that space but hides the label.
 */
package com.dorririx.core.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dorririx.core.R

class IconLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    /**
     * This setter and the others below write to image or labelView. They must not run before init
     * assigns those two children.
     */
    var labelText = ""
        set(value) {
            field = value
            labelView.text = value
        }

    /**
     * Set only from the attribute in init.
     */
    private var fillGap = false
        set(value) {
            field = value
            updateLabelVisibility()
        }

    /**
     * Passed to the image, where it becomes the fill colour behind the icon.
     */
    var background = Color.parseColor("#00000000")
        set(value) {
            field = value
            image.background = value
        }

    var showHighlight = false
        set(value) {
            field = value
            updateLabelVisibility()
            image.drawBorder = value
        }

    private val image: IconHighlightImageView
    private val labelView: TextView

    private val imageSize: Float

    /**
     * showHighlight takes precedence and shows the label. fillGap alone makes the label INVISIBLE
     * so it still takes space. With neither set the label is GONE.
     */
    private fun updateLabelVisibility() {
        labelView.visibility = when {
            showHighlight -> View.VISIBLE
            fillGap -> View.INVISIBLE
            else -> View.GONE

        }
    }

    init {
        inflate(context, R.layout.layout_icon_highlight_view, this)

        image = findViewById(R.id.image)
        labelView = findViewById(R.id.label)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.IconLabelView, 0, 0)


        // getDimension returns pixels, so the 64f default is 64px.
        imageSize = ta.getDimension(R.styleable.IconLabelView_imageSize, 64f)
        labelText = ta.getString(R.styleable.IconLabelView_labelText) ?: ""
        val imageSrc = ta.getResourceId(R.styleable.IconLabelView_imageSrc, -1)
        // This setter calls updateLabelVisibility while fillGap is still false. For that reason
        // updateLabelVisibility is called again after both flags are read.
        showHighlight = ta.getBoolean(R.styleable.IconLabelView_showHighlight, false)
        fillGap = ta.getBoolean(R.styleable.IconLabelView_fillGap, false)

        ta.recycle()
        labelView.text = labelText
        // -1 means no imageSrc attribute, so no image is set and the border is left as the
        // showHighlight setter made it.
        if (imageSrc != -1) {
            image.setImageResource(imageSrc)
            image.drawBorder = showHighlight
        }
        updateLabelVisibility()
        setIconLayoutParams(imageSize)
    }

    private fun setIconLayoutParams(imageSize: Float) {
        // The inflated child already has FrameLayout params. Only its size is overwritten, to
        // match imageSize.
        image.layoutParams = image.layoutParams.apply {
            height = imageSize.toInt()
            width = imageSize.toInt()
        }
    }

    /**
     * Replaces FrameLayout's layout, so gravity and margins are ignored. For example, with a 40px
     * label the gap is 24: the label sits at the top-right corner and the icon runs from y=24 to
     * the view's bottom.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (showHighlight || fillGap) {
            val gap = (labelView.measuredHeight * 0.6f).toInt()
            labelView.layout(width - labelView.measuredWidth, 0, width, labelView.measuredHeight)
            image.layout(0, gap, image.measuredWidth, height)
        } else {
            image.layout(0, 0, image.measuredWidth, image.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        image.measure(
                MeasureSpec.makeMeasureSpec(imageSize.toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageSize.toInt(), MeasureSpec.EXACTLY)
        )
        // The label may be no wider than the icon, but its height is not limited.
        labelView.measure(MeasureSpec.makeMeasureSpec(imageSize.toInt(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // Worked example: imageSize 64 and a 30px label give a width of 64 + 10 = 74 and a height
        // of 64 + 18 = 82.
        val finalWidth = if (showHighlight || fillGap) image.measuredWidth + labelView.measuredHeight / 3 else image.measuredWidth
        val finalHeight = if (showHighlight || fillGap) image.measuredHeight + (labelView.measuredHeight * 0.6f).toInt() else image.measuredHeight
        // EXACTLY keeps the parent's size, UNSPECIFIED takes the computed size, and AT_MOST takes
        // the smaller of the two.
        when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize = widthSize
            MeasureSpec.UNSPECIFIED -> widthSize = finalWidth
            MeasureSpec.AT_MOST -> widthSize = Math.min(finalWidth, widthSize)
        }
        when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize = heightSize
            MeasureSpec.UNSPECIFIED -> heightSize = finalHeight
            MeasureSpec.AT_MOST -> heightSize = Math.min(finalHeight, heightSize)
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    fun setColorFilter(color: Int) {
        image.setColorFilter(color)
    }

    /**
     * Sets drawBorder again so that the border matches showHighlight after the image changes.
     */
    fun setImageSource(id: Int) {
        image.setImageResource(id)
        image.drawBorder = showHighlight
    }
}
