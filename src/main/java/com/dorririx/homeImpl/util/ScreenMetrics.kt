package com.dorririx.homeImpl.util

import com.dorririx.common.utils.DimensionUtils

/**
 * The screen's size in pixels ([width] by [height]) and its aspect ratio in lowest terms
 * ([widthRatio]:[heightRatio], 9:16 for 1080 by 1920).
 */
object ScreenMetrics {

    val width: Int
        get() = DimensionUtils.getScreenWidth()

    val height: Int
        get() = DimensionUtils.getScreenHeight()

    val widthRatio: Int
        get() = width / gcd(width, height)

    val heightRatio: Int
        get() = height / gcd(width, height)

    private tailrec fun gcd(a: Int, b: Int): Int = if (b == 0) maxOf(a, 1) else gcd(b, a % b)
}
