package com.dorririx.profileImpl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame layout whose width and height measured will always be same.
 */
public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so a 300px-wide slot measures 300px tall
        // whatever the height spec says.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
