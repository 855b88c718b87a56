package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh that takes over the touch only for mostly vertical drags, so horizontal
 * scrolling stays with the children.
 */
public class OurSwipeRefreshLayout extends SwipeRefreshLayout {

    private GestureDetector gestureDetector;

    public OurSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupGestures(context);
    }

    private void setupGestures(Context context){
        this.gestureDetector = new GestureDetector(context, new HorizontalScrollListener());
        this.setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        // Both parts must agree. The gesture detector is fed every event, so it sees the down
        // event that scroll distances are measured from.
        boolean vertical = gestureDetector.onTouchEvent(event);
        return super.onInterceptTouchEvent(event) && vertical;
    }



    class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener{
        // Only a mostly vertical scroll lets the refresh layout intercept the touch.
        @Override
        public boolean  onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
            return Math.abs(distanceY)>Math.abs(distanceX);
        }
    }
}
