/*
 * Reports whether the running API level is at least S or Tiramisu; isSupported returns true
 * unconditionally.
 */
package com.dorririx.common.utils;

import android.os.Build;

public class SdkVersions {
    public static boolean isSupported(){
        return true;
    }

    public static boolean isAndroidS(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAndroidTiramisu(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
