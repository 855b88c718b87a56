/*
 * ViewPager that ignores touches while swipeEnabled is false or the adapter is missing or empty,
 * and reports an event as unhandled if the base pager throws while handling it.
 */
package com.dorririx.appComponent.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class OurPager extends ViewPager {
    /**
     * Public and checked on every event, so toggling it takes effect from the next touch.
     */
    public boolean swipeEnabled = true;
    public OurPager(Context aContext, AttributeSet aAttr) {
        super(aContext, aAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        if(!swipeEnabled || getAdapter() == null || getAdapter().getCount() == 0){
            return false;
        }
        else {
            try {
                return super.onInterceptTouchEvent(ev);
            }
            catch (Exception ex){
                return false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!swipeEnabled || getAdapter() == null || getAdapter().getCount() == 0){
            return false;
        }
        else {
            try {
                return super.onTouchEvent(ev);
            }
            catch (Exception ex){
                return false;
            }
        }
    }
}
