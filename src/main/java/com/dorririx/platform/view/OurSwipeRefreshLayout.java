package com.dorririx.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class OurSwipeRefreshLayout extends SwipeRefreshLayout {

    private GestureDetector gestureDetector;

    public OurSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The detector sees every event, the down event included; the touch is intercepted only
        // when the parent layout wants it and the scroll is mostly vertical.
        boolean vertical = gestureDetector.onTouchEvent(e);
        return super.onInterceptTouchEvent(e) && vertical;
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        // Only mostly vertical scrolls are intercepted.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ties are not intercepted; for example, distanceY 5 and distanceX 5 returns false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
