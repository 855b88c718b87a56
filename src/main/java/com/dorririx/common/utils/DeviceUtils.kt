package com.dorririx.common.utils

import android.content.Context
import android.content.res.Configuration
import com.dorririx.common.R

/** What the live views ask of the device: its size class, its orientation and the home tab bar's height. */
object DeviceUtils {
    private const val TABLET_MIN_WIDTH_DP = 600

    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP

    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun getTabHeight(context: Context): Int =
        context.resources.getDimensionPixelSize(R.dimen.universal_tab_height)
}
