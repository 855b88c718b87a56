/*
 * TextView that picks its typeface from FontProvider by index: 2 when the V3 attribute is set,
 * otherwise 1 for V2, otherwise 0. If both flags are set, V3 wins. The class is open so subclasses
 * can extend it.
 */
package com.dorririx.core.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dorririx.core.R
import com.dorririx.common.utils.FontProvider

open class IconUnitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    private var useFontV2 = false
    private var useFontV3 = false

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.IconUnitView, defStyle, 0)

            useFontV2 = typedArray.getBoolean(R.styleable.IconUnitView_iuv_use_font_v2, false)
            useFontV3 = typedArray.getBoolean(R.styleable.IconUnitView_iuv_use_font_v3, false)

            typedArray.recycle()
        }

        // In the layout editor preview this is skipped, so the default typeface stays.
        if (!isInEditMode) {
            typeface = if (useFontV3) FontProvider.getTypeface(2) else if (useFontV2) FontProvider.getTypeface(1) else FontProvider.getTypeface(0)
        }
    }

}
