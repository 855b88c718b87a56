/*
 * Converts between dp, sp and pixels and exposes the screen size. The static block reads density
 * once and fills displayMetrics and screenSize from the default display; calling
 * initDisplayMetrics again refreshes them. Some conversions use these cached values, while others
 * read current metrics from the resource provider or from a passed context.
 */
package com.dorririx.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Dimension;
import androidx.annotation.Px;

import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import analytics.Logger;
import resource.ResourceProvider;

public class DisplayUtils {

    public static float density = 1.0F;
    public static int densityDpi = 1;
    public static Point screenSize = new Point();
    /**
     * Filled in place by initDisplayMetrics. The width and height getters read it, so they return
     * zero if no display could be read.
     */
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    private static final ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private static final Logger logger = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();

    static {
        // Runs after the field initializers, so resources and logger are already set when it runs.
        Resources res = resources.getResources();
        density = res.getDisplayMetrics().density;
        densityDpi = res.getDisplayMetrics().densityDpi;
        initDisplayMetrics();
    }

    /**
     * The static block calls this while the class loads, so FragmentUtils.appContext must already
     * be set. If it is null, the exception is only logged and the cached metrics stay zero.
     */
    public static void initDisplayMetrics() {
        try {
            WindowManager windowManager = ((WindowManager) FragmentUtils.appContext.getSystemService(Context.WINDOW_SERVICE));
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                    display.getSize(screenSize);
                }
            }
        } catch (Exception ex) {
            logger.logException(ex);
        }
    }

    @Px
    public static int dpToPxCeil(float dp) {
        // Rounds up, unlike dpToPx, which truncates: at density 2.75, 3dp gives 8.25, which
        // becomes 9.
        if (dp == 0) {
            return 0;
        }
        return (int) Math.ceil(density * dp);
    }

    @Px
    public static int dpToPx(@Dimension(unit = Dimension.DP) int dp) {
        // Truncates toward zero and uses the current resource metrics rather than the cached
        // density.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, resources.getResources().getDisplayMetrics()
        );
    }

    @Px
    public static int dpToPxWithContext(@Dimension(unit = Dimension.DP) int dp, Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()
        );
    }

    @Px
    public static int percentOfScreenHeight(Float percent) {
        // For example, 0.5 of a 2000px height gives 1000. A null percent throws on unboxing.
        return (int) (getScreenHeight() * percent);
    }

    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    @Dimension(unit = Dimension.DP)
    public static int pxToDp(@Px int px) {
        // Returns px unchanged for zero or a non-positive density, which avoids dividing by zero.
        // Otherwise it truncates, so 5px at density 2 gives 2dp.
        if (px == 0 || density <= 0) {
            return px;
        }
        return (int) (px / density);
    }

    @Dimension(unit = Dimension.SP)
    public static int pxToSp(@Px float px) {
        return (int) (px / resources.getResources().getDisplayMetrics().scaledDensity);
    }

    @Px
    public static int spToPx(@Dimension(unit = Dimension.SP) int sp) {
        // Uses the cached displayMetrics, so the result reflects the last initDisplayMetrics call
        // rather than the current resources.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    @Px
    public static int spToPxWithContext(Context context, @Dimension(unit = Dimension.SP) int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }


    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }
}
