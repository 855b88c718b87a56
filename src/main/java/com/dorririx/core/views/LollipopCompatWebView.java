/*
 * A WebView whose constructor receives a context rebuilt from an empty Configuration on API 21 and
 * 22. Other versions get the caller's context unchanged.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that is created with a fresh configuration context on API 21 and 22.
 */
public class LollipopCompatWebView extends WebView {
    public LollipopCompatWebView(final Context context,
                                 final AttributeSet attrs) {
        super(getCompatContext(context), attrs);
    }

    /**
     * Static so that it can run inside the super constructor call, before the instance exists.
     */
    public static Context getCompatContext(Context ctx) {
        int version = Build.VERSION.SDK_INT;
        // Matches API 21 and 22 only, since M is 23.
        if (version >= Build.VERSION_CODES.LOLLIPOP && version < Build.VERSION_CODES.M) {
            return ctx.createConfigurationContext(new Configuration());
        }
        return ctx;
    }
}
