/*
 * A text view that sets its left, top, right and bottom compound drawables from resource IDs,
 * taken from XML attributes at construction or passed to setDrawableResources later. Each ID is
 * loaded through AppCompatResources, and each drawable is drawn at its intrinsic size.
 */
package com.dorririx.common.baseui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.dorririx.common.R

/**
 * [TextViewCompat] is used to compat drawable in textView.
 */
class TextViewCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private fun loadDrawable(@DrawableRes drawableRes: Int): Drawable? {
        // Zero is the "no resource" ID, so a side given 0 gets no drawable and no resource lookup.
        return if (drawableRes == 0) {
            null
        } else {
            AppCompatResources.getDrawable(context, drawableRes)
        }
    }

    fun setDrawableResources(
        @DrawableRes left: Int = 0,
        @DrawableRes top: Int = 0,
        @DrawableRes right: Int = 0,
        @DrawableRes bottom: Int = 0
    ) {
        // All four sides are replaced at once, so any side passed as 0 clears the drawable it had
        // before.
        setCompoundDrawablesWithIntrinsicBounds(
            loadDrawable(left),
            loadDrawable(top),
            loadDrawable(right),
            loadDrawable(bottom)
        )
    }

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.TextViewCompat, 0, 0)
            setDrawableResources(
                a.getResourceId(R.styleable.TextViewCompat_tvc_drawableLeftCompat, 0),
                a.getResourceId(R.styleable.TextViewCompat_tvc_drawableTopCompat, 0),
                a.getResourceId(R.styleable.TextViewCompat_tvc_drawableRightCompat, 0),
                a.getResourceId(R.styleable.TextViewCompat_tvc_drawableBottomCompat, 0)
            )
            // Releases the TypedArray once the IDs are read; it must not be used after this.
            a.recycle()
        }
    }
}
