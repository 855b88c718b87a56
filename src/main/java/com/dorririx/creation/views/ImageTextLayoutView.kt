/*
 * Compound icon-and-label view with an optional number badge, inflated from its own layout and
 * optionally given an image and text from XML attributes. A CountState holds whether counting is
 * enabled and the badge value. resetCount, incrementCount and decrementCount change that state and
 * then redraw the badge through updateCountText, which hides it at zero. Increments are ignored
 * until resetCount(true) turns counting on.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.kotlinExtensions.bindView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.CountState

class ImageTextLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The child views are held as Lazy values and are first read in init, after inflate has added
     * the layout.
     */
    val image: Lazy<ImageView> = bindView(R.id.icon_image)
    val text: Lazy<TextView> = bindView(R.id.icon_text)
    val count: Lazy<TextView> = bindView(R.id.count)
    val imageText: Lazy<LinearLayout> = bindView(R.id.image_text)

    val viewCount = CountState()

    init {
        inflate(context, R.layout.image_text_layout_view, this)
        if (null != attrs) {
            val typedArray = context.obtainStyledAttributes(attrs, com.dorririx.core.R.styleable.ImageTextLayoutView, defStyleAttr, 0)
            // If itl_src_img is absent, getResourceId returns -1 and that value is passed to
            // setImageResource unchanged.
            image.value.setImageResource(typedArray.getResourceId(com.dorririx.core.R.styleable.ImageTextLayoutView_itl_src_img, -1))
            text.value.text = typedArray.getString(com.dorririx.core.R.styleable.ImageTextLayoutView_itl_text)
            typedArray.recycle()
        }
    }

    private fun applyTopPadding(padding: Float) {
        // The padding is given in dp and converted to pixels, and it goes only on the inner
        // image_text row.
        imageText.value.setPadding(0, DimensionUtils.dpToPx(padding), 0, 0)
    }

    fun resetCount(countEnabled: Boolean = false) {
        viewCount.enabled = countEnabled
        viewCount.count = 0
        updateCountText(viewCount.count)
    }

    fun decrementCount(decrement: Int = 1) {
        // The check applies only when the count is positive: from 3 it drops to 2, and at 0 it
        // stays 0. The badge is redrawn either way.
        if (viewCount.count > 0) viewCount.count -= decrement
        updateCountText(viewCount.count)
    }

    fun setLayoutVisible(enable: Boolean) {
        if (enable) {
            visibility = View.VISIBLE
            // A visible layout gets 8dp of top padding on the row, and a hidden one gets 0.
            applyTopPadding(8f)
        } else {
            visibility = View.GONE
            applyTopPadding(0f)
        }
    }

    fun incrementCount(increment: Int = 1) {
        // While counting is disabled, nothing changes and the badge is not redrawn.
        if (viewCount.enabled) {
            viewCount.count += increment
            updateCountText(viewCount.count)
        }
    }

    private fun updateCountText(number: Int) {
        // At zero the badge is hidden, but its text is still set to "0".
        if (number == 0)
            count.value.visibility = View.GONE
        else
            count.value.visibility = View.VISIBLE
        count.value.text = number.toString()
    }

    fun setIconColor(color: Int) {
        image.value.setColorFilter(color)
    }

    fun setImageResource(imgResId: Int) {
        image.value.setImageResource(imgResId)
    }

    fun setText(strResId: Int) {
        text.value.setText(strResId)
    }
}
