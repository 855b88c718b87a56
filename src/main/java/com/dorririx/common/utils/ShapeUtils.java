package com.dorririx.common.utils;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

/**
 * Filled, rounded rectangles with an optional stroke (sizes in pixels), under the names the views
 * call; each builds the drawable of DrawableUtils.createRoundedDrawable.
 */
public class ShapeUtils {

    @NonNull
    public static GradientDrawable createRoundedDrawable(int color, int radius, int stroke, int strokeColor) {
        return DrawableUtils.createRoundedDrawable(color, radius, stroke, strokeColor);
    }

    @NonNull
    public static GradientDrawable getGradientDrawable(int color, int radius, int stroke, int strokeColor) {
        return createRoundedDrawable(color, radius, stroke, strokeColor);
    }

    @NonNull
    public static GradientDrawable createShape(int color, int radius, int stroke, int strokeColor) {
        return createRoundedDrawable(color, radius, stroke, strokeColor);
    }

    @NonNull
    public static GradientDrawable createRoundedBackground(int color, int radius, int stroke, int strokeColor) {
        return createRoundedDrawable(color, radius, stroke, strokeColor);
    }

    @NonNull
    public static GradientDrawable createBackground(int color, int radius, int stroke, int strokeColor) {
        return createRoundedDrawable(color, radius, stroke, strokeColor);
    }

    @NonNull
    public static GradientDrawable roundedBackground(int color, int radius, int stroke, int strokeColor) {
        return createRoundedDrawable(color, radius, stroke, strokeColor);
    }

    @NonNull
    public static GradientDrawable makeRoundRectShape(int color, int radius, int stroke, int strokeColor) {
        return createRoundedDrawable(color, radius, stroke, strokeColor);
    }

    @NonNull
    public static GradientDrawable getRoundedRectDrawable(int color, int radius, int stroke, int strokeColor) {
        return createRoundedDrawable(color, radius, stroke, strokeColor);
    }

    @NonNull
    public static GradientDrawable getRoundedDrawable(int color, int radius, int stroke, int strokeColor) {
        return createRoundedDrawable(color, radius, stroke, strokeColor);
    }

    @NonNull
    public static GradientDrawable createRoundedShape(int color, int radius, int stroke, int strokeColor) {
        return createRoundedDrawable(color, radius, stroke, strokeColor);
    }
}
