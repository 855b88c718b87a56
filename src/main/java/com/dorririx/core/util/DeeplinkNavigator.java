/*
 * Static entry points that each forward a URL to the shared DeeplinkRouter, choosing between its
 * route that carries a module and its full-mode route.
 */
package com.dorririx.core.util;

import android.content.Context;
import android.os.Bundle;

public class DeeplinkNavigator {
    public static String bannerType = "BANNER";
    public static String customRnType = "CUSTOM_RN";

    /**
     * Always passes full mode false and no intent action. A null module makes this the same as
     * openUrlFullMode with false.
     */
    public static void openWithBundle(Context context, Bundle module, String url) {
        openUrlWithOptions(context, url, null, module, false);
    }

    public static void openUrl(Context context, String url) {
        openUrlWithSource(context, url, null);
    }

    /**
     * Goes through handleDeepLink, which routes with no module and with full mode off.
     */
    public static void openUrlWithSource(Context context, String url, String intentAction) {
        DeeplinkRouter.getInstance().handleDeepLink(context, url, intentAction);
    }

    public static void openUrlWithOptions(Context context, String url, String intentAction, Bundle module, boolean openInFullMode) {
        /*
         * If bundle passed is null, then it goes to route with options with source
         * if module is not null then it goes to route with Module
         */
        if (module == null) {
            openUrlFullMode(context, url, intentAction, openInFullMode);
        } else {
            DeeplinkRouter.getInstance().route(context, url, intentAction, module, openInFullMode);
        }
    }

    public static void openUrlFullMode(Context context, String url, String intentAction, boolean openInFullMode) {
        DeeplinkRouter.getInstance().routeWithFullMode(context, url, intentAction, openInFullMode);
    }
}
