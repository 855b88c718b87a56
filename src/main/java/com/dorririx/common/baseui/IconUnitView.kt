/*
 * Text view that picks its typeface from FontProvider by index, based on two boolean XML
 * attributes. The flags are read once during construction, so changing them later has no effect on
 * the typeface.
 */
package com.dorririx.common.baseui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dorririx.common.R
import com.dorririx.common.utils.FontProvider

open class IconUnitView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private var useFontV2 = false
    private var useFontV3 = false

    init {
        attrs?.also {
            // Passing defStyleAttr lets a theme style supply the flags as well as the layout XML.
            // The TypedArray must be recycled after the reads.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.IconUnitView, defStyleAttr, 0)
            useFontV2 = typedArray.getBoolean(R.styleable.IconUnitView_iuv_use_font_v2, false)

            useFontV3 = typedArray.getBoolean(R.styleable.IconUnitView_iuv_use_font_v3, false)
            typedArray.recycle()

        }
        // Layout previews run with isInEditMode true, and there the FontProvider lookup is skipped
        // and the default typeface stays.
        if (!isInEditMode) {
            // V3 takes precedence over V2; the default font is used otherwise
            this.typeface = if(useFontV3) FontProvider.getTypeface(2) else if (useFontV2) FontProvider.getTypeface(1) else FontProvider.getTypeface(0)
        }
    }

}
