/*
 * Custom EditText that reads left, top and right compound drawables from its own styled
 * attributes. Each resource id is loaded through AppCompatResources, and the bottom slot is always
 * left empty.
 */
package com.dorririx.core.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import com.dorririx.core.R

class EditTextCompat @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        attrs?.apply {
            // No default style is passed here, so only values set in the XML attributes count. The
            // array is recycled only after all three drawables have been resolved from it.
            val ta = context.obtainStyledAttributes(this, R.styleable.EditTextCompat, 0, 0)
            setCompoundDrawablesWithIntrinsicBounds(
                    ta.resolveDrawable(R.styleable.EditTextCompat_drawableLeftCompat),
                    ta.resolveDrawable(R.styleable.EditTextCompat_drawableTopCompat),
                    ta.resolveDrawable(R.styleable.EditTextCompat_drawableRightCompat),
                    null
            )
            ta.recycle()
        }
    }

    private fun TypedArray.resolveDrawable(index: Int): Drawable? = run {
        // -1 marks an attribute that is not set, and it gives a null drawable so that slot stays
        // empty.
        val id = getResourceId(index, -1)
        if (id == -1) {
            null
        } else {
            AppCompatResources.getDrawable(context, id)
        }
    }
}
