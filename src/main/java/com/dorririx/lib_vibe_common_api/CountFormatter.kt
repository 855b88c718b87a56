package com.dorririx.lib_vibe_common_api

import java.util.Locale
import java.util.NavigableMap
import java.util.TreeMap

/**
 * Abbreviates counts of 1000 or more with a one-letter suffix and one decimal place. Values below
 * 1000 are returned unchanged.
 */
object CountFormatter {

    @JvmStatic
    private val suffixes: NavigableMap<Long, String> = TreeMap<Long, String>().apply {
        put(1_000L, "k")
        put(1_000_000L, "M")
        put(1_000_000_000L, "G")
        put(1_000_000_000_000L, "T")
        put(1_000_000_000_000_000L, "P")
        put(1_000_000_000_000_000_000L, "E")
    }

    @JvmStatic
    fun format(value: Long): String {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1)
        if (value < 0) return "-" + format(-value)
        if (value < 1000) return value.toString() //deal with easy case

        // The value is at least 1000 here, so floorEntry always finds the largest suffix key that
        // does not exceed it. Example: 1_500 gives "1.5k".
        var e = suffixes.floorEntry(value)!!
        // A value that rounds to 1000.0 of this unit is shown as 1.0 of the next unit.
        if (Math.round(value.toFloat() / e.key * 10) >= 10_000) e = suffixes.higherEntry(e.key) ?: e
        val divideBy = e.key
        val suffix = e.value

        val truncated = value.toFloat() / divideBy
        // Uses the default locale, so the decimal separator can be a comma.
        return String.format(Locale.getDefault(), "%.1f%s",truncated, suffix)
    }
}
