/*
 * Builds a filled GradientDrawable with rounded corners and adds a stroke unless both the stroke
 * width and the outline color are zero.
 */
package com.dorririx.common.utils;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

public class DrawableUtils {
    @NonNull

    public static GradientDrawable createRoundedDrawable(int color, int radius, int stroke, int outlineColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // A stroke is still set when only one of the two values is zero.
        if (outlineColor == 0 && stroke == 0) {
            return drawable;
        }
        drawable.setStroke(stroke, outlineColor);
        return drawable;
    }
}
