/*
 * Image view whose height is sized by the same constraint as its width.
 */
package com.dorririx.core.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed as the height spec too, so an exact width of 120px gives a 120
        // by 120 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
