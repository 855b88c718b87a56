/*
 * A FrameLayout whose constructors each forward to the matching superclass constructor and whose
 * onMeasure adds nothing of its own, so its measured size is whatever FrameLayout computes from
 * both specs.
 */
package com.dorririx.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareViewAcWidth extends FrameLayout {
    public SquareViewAcWidth(Context context) {
        super(context);
    }

    public SquareViewAcWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareViewAcWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Marked for API 21 because the superclass constructor taking defStyleRes only exists from
     * that level on.
     */
    @TargetApi(21)
    public SquareViewAcWidth(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes both specs through unchanged, so height is not tied to width here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
