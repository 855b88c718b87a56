/*
 * Image view that always measures as tall as it is wide.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec for both axes makes the height follow the width, so an exact
        // 120px width measures 120x120.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
