/*
 * Holds default layout dimensions as public static ints that any class can read or overwrite.
 */
package com.dorririx.homeImpl.util;

public class LayoutConstants {
    public static int defaultWidth = 480;
    public static int defaultHeight = 864;
    public static int defaultSize = 3686;
}
