/*
 * A ViewPager whose swiping can be turned off and which ignores touches when it has no pages.
 */
package com.dorririx.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class OurPager extends ViewPager {
    public boolean swipeEnabled = true;

    public OurPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, no adapter or zero pages, returning false lets the touch go to other
        // views instead of moving the pager.
        if (!swipeEnabled || getAdapter() == null || getAdapter().getCount() == 0) {
            return false;
        }
        // Any exception from ViewPager's touch handling is swallowed and treated as not handled.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getAdapter() == null || getAdapter().getCount() == 0) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same as assigning swipeEnabled directly; it takes effect on the next touch event.
     */
    public void setSwipeOn(boolean status) {
        this.swipeEnabled = status;
    }
}
