/*
 * Draws a view that inflates bad_internet_view into itself and paints it with a solid colour and a
 * rounded background.
 */
package com.dorririx.creation.features.liveStream

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R

class BadInternetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.bad_internet_view, this)

        val color = Color.parseColor("#f93d66")
        // During init the view has no parent yet, so rootView resolves to this view itself.
        rootView.apply {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(color)
            val radius = DimensionUtils.dpToPx(8f).toFloat()
            // The radii are four x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so only the two right-hand corners are rounded by 8dp.
            gradientDrawable.cornerRadii =
                floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
            background = gradientDrawable
        }
    }

}
