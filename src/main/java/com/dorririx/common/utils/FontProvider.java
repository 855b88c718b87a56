package com.dorririx.common.utils;

import android.graphics.Typeface;

/**
 * Typefaces from the app's assets, through TypefaceCache. The icon font versions (0, 1 and 2 for
 * the default, V2 and V3 icon sets) are all read from the one icon font the app ships; null when
 * it can't be loaded.
 */
public class FontProvider {

    private static final String ICON_FONT = "font/Dorririx-Icons-Font.ttf";

    public static Typeface getTypeface(int iconFontVersion) {
        return TypefaceCache.loadTypeface(ICON_FONT);
    }

    public static Typeface getTypeface(String assetPath) {
        return TypefaceCache.loadTypeface(assetPath);
    }
}
