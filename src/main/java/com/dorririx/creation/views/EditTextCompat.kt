/*
 * Edit text that loads left, top and right compound drawables from custom XML attributes through
 * AppCompatResources. The bottom slot is always left empty.
 */
package com.dorririx.creation.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.dorririx.creation.R
import androidx.appcompat.content.res.AppCompatResources

class EditTextCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.editTextStyle)
    : AppCompatEditText(context, attrs, defStyle) {

    init {
        if (attrs != null) {
            // Attributes are read only when XML attrs are given, and the typed array is recycled
            // once all three drawables are loaded.
            val a = context.obtainStyledAttributes(attrs, R.styleable.EditTextCompat, 0, 0)
            setCompoundDrawablesWithIntrinsicBounds(
                loadDrawable(a, R.styleable.EditTextCompat_drawableLeftCompat),
                loadDrawable(a, R.styleable.EditTextCompat_drawableTopCompat),
                loadDrawable(a, R.styleable.EditTextCompat_drawableRightCompat),
                null
            )
            a.recycle()
        }
    }

    private fun loadDrawable(typedArray: TypedArray, index: Int): Drawable? {
        // -1 marks an unset attribute and leaves that drawable slot null.
        val id = typedArray.getResourceId(index, -1)
        return if (id == -1) null else AppCompatResources.getDrawable(context, id)
    }
}
