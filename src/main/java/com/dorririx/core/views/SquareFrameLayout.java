/*
 * A FrameLayout that passes its width spec as both measure specs, so the height follows the width
 * constraint.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout{
    public SquareFrameLayout(Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The parent's height spec is never consulted.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
