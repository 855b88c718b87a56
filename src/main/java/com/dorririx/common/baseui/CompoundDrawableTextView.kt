/*
 * A text view that takes up to four drawable resource ids from custom XML attributes when it is
 * inflated and shows them as compound drawables around its text. The init block reads the
 * attributes and calls setDrawables, which code can also call later. Each id goes through
 * loadDrawable, where an id of 0 means no drawable on that side.
 */
package com.dorririx.common.baseui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.content.res.AppCompatResources
import com.dorririx.common.R

class CompoundDrawableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        if (attrs != null) {
            // This only runs for XML inflation, so a view built in code gets no drawables until
            // setDrawables is called.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewCompat, 0, 0)

            // A missing attribute gives 0, and loadDrawable turns that into null, which leaves
            // that side empty.
            val start = typedArray.getResourceId(R.styleable.TextViewCompat_tvc_drawableLeftCompat, 0)
            val top = typedArray.getResourceId(R.styleable.TextViewCompat_tvc_drawableTopCompat, 0)
            val end = typedArray.getResourceId(R.styleable.TextViewCompat_tvc_drawableRightCompat, 0)
            val bottom = typedArray.getResourceId(R.styleable.TextViewCompat_tvc_drawableBottomCompat, 0)

            setDrawables(start, top, end, bottom)
            // The values are already copied into local ids, so the array can be recycled here and
            // must not be read after this line.
            typedArray.recycle()

        }
    }

    private fun loadDrawable(drawableRes: Int) = if (drawableRes == 0) null else AppCompatResources.getDrawable(context, drawableRes)

    /**
     * Each call replaces all four sides at once, and any side left out defaults to 0 and is
     * cleared; for example, setDrawables(top = id) removes any left, right or bottom drawable.
     */
    fun setDrawables(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        setCompoundDrawablesWithIntrinsicBounds(
            loadDrawable(left),
            loadDrawable(top),
            loadDrawable(right),
            loadDrawable(bottom)
        )
    }
}
