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
        // The detector is fed every event so that it sees the down event; the stream is taken
        // over only when super wants to intercept and the drag is mostly vertical.
        boolean vertical = gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) && vertical;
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
