/*
 * Tells whether a string starts with "android.resource"; null gives false.
 */
package com.dorririx.common.utils;

public class UriUtils {
    public static boolean isAndroidResourceUri(String src) {
        if(src == null) return false;
        return src.startsWith("android.resource");
    }
}
