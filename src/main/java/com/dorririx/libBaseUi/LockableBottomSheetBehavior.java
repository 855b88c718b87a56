package com.dorririx.libBaseUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Each override checks locked before the superclass sees the call. While locked is false, every
 * override defers to BottomSheetBehavior unchanged.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private boolean locked = false;

    public LockableBottomSheetBehavior() {
    }

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean D(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // While locked, the boolean overrides return false without calling the superclass. The
        // void overrides do nothing at all.
        return !locked && super.D(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void F(CoordinatorLayout coordinatorLayout, V child, View target) {
        if (!locked) super.F(coordinatorLayout, child, target);
    }

    @Override
    public boolean H(CoordinatorLayout parent, V child, MotionEvent event) {
        return !locked && super.H(parent, child, event);
    }

    @Override
    public boolean o(CoordinatorLayout parent, V child, MotionEvent event) {
        return !locked && super.o(parent, child, event);
    }

    @Override
    public boolean s(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, float velocityX, float velocityY) {
        return !locked && super.s(coordinatorLayout, child, directTargetChild, velocityX, velocityY);
    }

    @Override
    public void t(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        // While locked, consumed is left untouched because the superclass is never called.
        if (!locked) super.t(coordinatorLayout, child, target, dx, dy, consumed);
    }
}
