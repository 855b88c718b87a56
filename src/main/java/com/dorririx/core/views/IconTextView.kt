/*
 * TextView that shows an icon string as a compound drawable built by IconDrawable, placed on one
 * of four sides. Attributes read in init set the icon's text, size, colour, padding, font variant,
 * shadow and position. updateIcon rebuilds the drawable from these fields, and each public setter
 * changes one field and then calls it. When shadow is on, the same radius, offset and colour go
 * both to the view's text shadow layer and to the icon drawable.
 */
package com.dorririx.core.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.dorririx.core.R
import com.dorririx.core.models.ShadowModel
import com.dorririx.core.ui.IconDrawable
import com.dorririx.core.util.getFontTypeface
import com.dorririx.core.util.getResString

class IconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var iconText: String? = null
    /**
     * These defaults stay in place when the view is created without attributes. In that case the
     * colour remains 0, which as an ARGB int is fully transparent.
     */
    private var iconSize = 14f
    private var iconColor = 0
    private var iconPadding = 0f
    private var useFontV2 = false
    private var useFontV3 = false
    private var shadow = false

    private var shadowRadius = 2f
    private var shadowColor = Color.GRAY
    private var shadowOffset = 2f

    // 0 = left, 1 = top, 2 = right, 3 = bottom
    private var iconPosition = 0

    init {

        if (attrs != null) {

            val typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.IconTextView, defStyleAttr, 0)

            iconText = typedArray.getString(R.styleable.IconTextView_itv_icon_text)
            // Size and colour default to the view's current text size and colour, so the icon
            // matches the text unless told otherwise.
            iconSize = typedArray.getDimension(R.styleable.IconTextView_itv_icon_size,
                    textSize)
            iconColor = typedArray.getColor(R.styleable.IconTextView_itv_icon_color,
                    currentTextColor)
            iconPadding = typedArray.getDimension(R.styleable.IconTextView_itv_icon_padding,
                    0f)

            useFontV2 = typedArray.getBoolean(R.styleable.IconTextView_itv_use_font_v2,
                    false)
            useFontV3 = typedArray.getBoolean(R.styleable.IconTextView_itv_use_font_v3,
                    false)
            shadow = typedArray.getBoolean(R.styleable.IconTextView_itv_shadow, false)

            iconPosition = typedArray.getInt(R.styleable.IconTextView_itv_icon_position, 0)

            typedArray.recycle()

            // Skipped in the layout editor preview.
            if (!isInEditMode) {
                text = text

                if (shadow) {
                    // Only when shadow is enabled is the colour replaced by the black_o_50
                    // resource. The same offset is used for both x and y.
                    shadowColor = ResourcesCompat.getColor(resources, R.color.black_o_50, null)
                    setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor)
                }
            }
        }
        updateIcon()
    }

    private fun updateIcon() {
        val iconDrawable = IconDrawable.builder().beginConfig()
        iconDrawable.textColor(iconColor)
        iconDrawable.fontSize(iconSize.toInt())
        // Font index: V3 wins over V2, so when both are set the index is 2; with neither set it is
        // 0.
        iconDrawable.typeface(getFontTypeface(if (useFontV3) 2 else if (useFontV2) 1 else 0))
        // A null shadow model means the icon is built without a shadow.
        iconDrawable.shadow(if (shadow) ShadowModel(shadowRadius, shadowOffset, shadowOffset, shadowColor) else null)


        val finalDrawable = iconDrawable.endConfig().build(iconText)
        // A position outside 0–3 matches no branch, so the compound drawables are left as they
        // were.
        when (iconPosition) {
            1 -> setCompoundDrawablesWithIntrinsicBounds(
                    null, finalDrawable, null,
                    null)
            0 -> setCompoundDrawablesWithIntrinsicBounds(finalDrawable, null,
                    null,
                    null)
            2 -> setCompoundDrawablesWithIntrinsicBounds(null, null,
                    finalDrawable, null)
            3 -> setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, finalDrawable)
        }
        // Sets the gap between icon and text, truncated to whole pixels.
        compoundDrawablePadding = iconPadding.toInt()
    }

    fun setIconColor(iconColor: Int) {
        this.iconColor = iconColor
        updateIcon()
    }

    /**
     * Takes a string resource id, resolves it with getResString, then rebuilds the icon.
     */
    fun setIconText(@StringRes iconTextId: Int) {
        this.iconText = iconTextId.getResString()
        updateIcon()
    }

}
