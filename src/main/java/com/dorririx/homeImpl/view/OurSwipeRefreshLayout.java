package com.dorririx.homeImpl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-refresh layout that takes over a touch stream only when the parent would and the drag is
 * mostly vertical.
 */
public class OurSwipeRefreshLayout extends SwipeRefreshLayout {

    private GestureDetector gestureDetector;

    public OurSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureDetector(context);
    }

    private void setupGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new VerticalScrollListener());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit order: the detector is fed an event only when super already wants to
        // intercept it.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
            // More vertical than horizontal, e.g. dX=10, dY=30 gives true; equal distances give
            // false.
            return (Math.abs(dY) > Math.abs(dX));
        }
    }

}
