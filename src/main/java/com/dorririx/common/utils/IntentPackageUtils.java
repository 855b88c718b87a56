/*
 * Checks whether any activity can handle an intent, and whether a package with the given name is
 * installed.
 */
package com.dorririx.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class IntentPackageUtils {

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup succeeds matters. NameNotFoundException means not installed,
            // and other exceptions propagate to the caller.
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
