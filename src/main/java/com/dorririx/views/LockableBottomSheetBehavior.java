/*
 * Adds a lock flag to BottomSheetBehavior. While locked, each overridden callback skips the
 * superclass: the boolean ones return false and the void ones return without acting. While
 * unlocked, every one passes its arguments to the superclass unchanged. setLocked can be called at
 * any time and affects only the calls that follow.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class LockableBottomSheetBehavior <V extends View> extends BottomSheetBehavior<V> {
    /**
     * Starts unlocked, so a new behavior acts like a plain BottomSheetBehavior.
     */
    private boolean mLocked = false;

    @SuppressWarnings("unused")
    public LockableBottomSheetBehavior() {
        super();
    }

    /**
     * This is the signature CoordinatorLayout uses when it creates a behavior named in a layout
     * attribute.
     */
    @SuppressWarnings("unused")
    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean z(CoordinatorLayout coordinatorLayout, V child,
                                 View directTargetChild, android.view.View target, int nestedScrollAxes) {
        return !mLocked && super.z(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void p(CoordinatorLayout coordinatorLayout, V child,
                                View target, int dx, int dy, int[] consumed) {
        if (!mLocked) super.p(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public void B(CoordinatorLayout coordinatorLayout, V child, View target) {
        if (!mLocked) super.B(coordinatorLayout, child, target);
    }

    @Override
    public boolean o(CoordinatorLayout coordinatorLayout, V child,
                                   View target, float velocityX, float velocityY) {
        return !mLocked && super.o(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean k(CoordinatorLayout parent, V child, MotionEvent event) {
        return !mLocked && super.k(parent, child, event);
    }

    @Override
    public boolean D(CoordinatorLayout parent, V child, MotionEvent event) {
        return !mLocked && super.D(parent, child, event);
    }

    /**
     * Sets the flag read at the start of each overridden callback.
     */
    public void setLocked(boolean locked) {
        mLocked = locked;
    }
}
