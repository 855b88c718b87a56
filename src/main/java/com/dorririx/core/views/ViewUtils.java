package com.dorririx.core.views;

import android.view.View;

/**
 * View helpers; final, so it cannot be subclassed.
 */
public final class ViewUtils {

    /** Whether the point, in the window's coordinates, falls on the view as it stands on screen. */
    public static boolean isPointInsideView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
