/*
 * Groups clock, UUID, color parsing, time-unit conversion and DisplayUtils pixel calls behind one
 * class whose methods keep no state.
 */
package com.dorririx.lib_vibe_ui

import android.graphics.Color

import com.dorririx.common.utils.DisplayUtils

import java.util.UUID
import java.util.concurrent.TimeUnit

class VibeUtils {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
    fun randomId(): String = UUID.randomUUID().toString()
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    fun parseColor(color : String): Int = Color.parseColor(color)
    fun secondsToMillis(duration: Long): Long {
        return TimeUnit.SECONDS.toMillis(duration)
    }

    fun millisToDays(duration: Long): Long {
        return TimeUnit.MILLISECONDS.toDays(duration)
    }

    fun millisToHours(duration: Long): Long {
        return TimeUnit.MILLISECONDS.toHours(duration)
    }

    fun millisToMinutes(duration: Long): Long {
        return TimeUnit.MILLISECONDS.toMinutes(duration)
    }

    /**
     * Rounds instead of truncating: 129,600,000 ms is 1.5 days, which millisToDays gives as 1 and
     * this as 2, since Math.round sends halves up.
     */
    fun millisToDaysRounded(duration: Long): Long {
        return Math.round(duration.toDouble() / TimeUnit.DAYS.toMillis(1))
    }
    fun formatInt(value: Int): Int {
        return DisplayUtils.pxToDp(value)
    }
    fun pxToDp(value: Int): Int {
        return DisplayUtils.dpToPx(value)
    }
    fun dpToPx(value: Int): Int {
        return DisplayUtils.dpToPx(value)
    }


}
