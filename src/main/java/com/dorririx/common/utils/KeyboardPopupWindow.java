package com.dorririx.common.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})

/**
 * Notifies listeners about changes
 * in keyboard visibility.
 */
public class KeyboardPopupWindow extends PopupWindow {

    private final View anchorView;
    private final ViewportListener listener;
    private final Activity activity;
    // Largest visible bottom seen while the frame reached screen height. The keyboard height is
    // measured against it, or against screenHeight until such a frame is seen.
    private int maxVisibleBottom;

    private final int screenHeight;
    private final View contentRoot;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        /** Monitor global Layout */
        @Override
        public void onGlobalLayout() {
            if (anchorView != null) {
                checkKeyboardVisibility();
            }
        }
    };

    // A zero-width, full-height popup with ADJUST_RESIZE shrinks its visible frame when the
    // keyboard opens, and the layout listener measures that change. Nothing is watched until
    // showAndWatchLayout is called.
    public KeyboardPopupWindow(Activity context, ViewportListener listener) {
        super(context);
        activity = context;
        this.listener = listener;
        anchorView = new View(context);
        setContentView(anchorView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        contentRoot = context.findViewById(android.R.id.content);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /** Check keyboard visibility using global layout listener. */
    private void checkKeyboardVisibility() {
        Rect rect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(rect);
        int orientation = getOrientation();

        // Example: with screenHeight 2000, a full frame sets the baseline to 2000. With the
        // keyboard open, a bottom of 1200 gives a height of 800.
        if (rect.bottom >= screenHeight) {
            maxVisibleBottom = rect.bottom;
        }
        int keyboardHeight = (maxVisibleBottom > 0 ? maxVisibleBottom : screenHeight) - rect.bottom;
        if (keyboardHeight == 0) {
            notifyKeyboardChanged(0, orientation);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                notifyKeyboardChanged(keyboardHeight, orientation);
            } else {
                notifyKeyboardChanged(keyboardHeight, orientation);
            }
        }
    }

    /** Notify listener about keyboard changes. */
    private void notifyKeyboardChanged(int height, int orientation) {
        if (listener != null) {
            listener.onViewportChanged(height, orientation);
        }
    }

    /** Stops watching the layout and dismisses the popup. */
    public void release() {
        // Pairs with showAndWatchLayout; until this runs the listener keeps reporting.
        anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        dismiss();
    }

    /** Shows the popup and starts watching the layout. */
    public void showAndWatchLayout() {
        /** Show popup if not shown yet */
        if (!this.isShowing() && contentRoot.getWindowToken() != null) {
            // Reached only once the content view is attached and has a window token. Before that
            // the call does nothing and can be retried. The background is transparent.
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(contentRoot, Gravity.NO_GRAVITY, 0, 0);
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }
}
