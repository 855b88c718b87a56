/*
 * A LinearLayout that measures normally and then reports its measured width as its height.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {
    public SquareLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Children were measured against the real height spec, but the layout then claims a square
        // of side width.
        setMeasuredDimension(width, width);
    }
}
