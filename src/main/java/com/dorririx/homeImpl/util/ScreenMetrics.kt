package com.dorririx.homeImpl.util

import com.dorririx.common.utils.DimensionUtils

/**
 * The screen's size in pixels ([w] by [h]) and its aspect ratio in lowest terms
 * ([widthRatio]:[heightRatio], 9:16 for 1080 by 1920).
 */
object ScreenMetrics {

    val w: Int
        get() = DimensionUtils.getScreenWidth()

    val h: Int
        get() = DimensionUtils.getScreenHeight()

    val widthRatio: Int
        get() = w / gcd(w, h)

    val heightRatio: Int
        get() = h / gcd(w, h)

    private tailrec fun gcd(a: Int, b: Int): Int = if (b == 0) maxOf(a, 1) else gcd(b, a % b)
}
