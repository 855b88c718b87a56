/*
 * Swipe-to-refresh container that takes over touch events only for mainly vertical drags, leaving
 * horizontal gestures to its children.
 */
package com.dorririx.profileImpl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ProfileSwipeRefreshLayout extends SwipeRefreshLayout {

    private GestureDetector gestureDetector;

    public ProfileSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestures(context);
    }

    private void setupGestures(Context context) {
        gestureDetector = new GestureDetector(context, new VerticalScrollListener());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of &&, the detector sees only events the base class already wants to intercept,
        // and interception happens only when both agree.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example distanceX 3 and distanceY 10 count as vertical; equal distances do not.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
