package com.dorririx.common.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * Dp, sp and px conversions and screen sizes from the display metrics (those of the given
 * context, else the system's). Conversions to Int truncate, as DisplayUtils does.
 */
object DimensionUtils {

    @JvmStatic
    val displayMetrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun getDensity(): Float = displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    @JvmStatic
    fun dpToPx(dp: Float): Int = dpToPxFloat(dp).toInt()

    @JvmStatic
    fun dpToPx(dp: Int, context: Context?): Int = toPixels(dp, context)

    @JvmStatic
    fun dpToPxFloat(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)

    @JvmStatic
    fun dp(dp: Float): Float = dpToPxFloat(dp)

    @JvmStatic
    fun toPx(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun toPx(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dpToPxWithoutContext(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun toPixels(dp: Int, context: Context?): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context?.resources?.displayMetrics ?: displayMetrics
    ).toInt()

    @JvmStatic
    fun convertDpToPx(dp: Int, context: Context?): Int = toPixels(dp, context)

    @JvmStatic
    fun convertDpToPx(dp: Float): Float = dpToPxFloat(dp)

    @JvmStatic
    fun convertDpToPixel(dp: Int, context: Context?): Int = toPixels(dp, context)

    /** A non-positive density returns px unchanged. */
    @JvmStatic
    fun pxToDp(px: Int): Int {
        val density = displayMetrics.density
        return if (px == 0 || density <= 0) px else (px / density).toInt()
    }

    @JvmStatic
    fun spToPx(sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), displayMetrics).toInt()

    @JvmStatic
    fun pxToSp(px: Float): Float = px / displayMetrics.scaledDensity

    @JvmStatic
    fun getScreenWidth(): Int = displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = displayMetrics.heightPixels

    @JvmStatic
    fun screenWidth(): Int = getScreenWidth()

    @JvmStatic
    fun screenHeight(): Int = getScreenHeight()

    /** The longer side of the screen. */
    @JvmStatic
    fun getScreenSize(): Int = maxOf(getScreenWidth(), getScreenHeight())

    /** fraction is of 1, not of 100: 0.5 of a 2000px screen gives 1000. */
    @JvmStatic
    fun fractionOfScreenHeight(fraction: Float): Int = (getScreenHeight() * fraction).toInt()

    @JvmStatic
    fun percentOfScreenHeight(fraction: Float): Int = fractionOfScreenHeight(fraction)

    @JvmStatic
    fun heightOfRatio(ratio: Float): Int = fractionOfScreenHeight(ratio)

    /** Side of a square bitmap that fills the screen width. */
    @JvmStatic
    fun getBitmapSize(): Int = getScreenWidth()
}

/** This many dp in pixels (DimensionUtils.toPx). */
fun Int.toPx(): Int = DimensionUtils.toPx(this)
