/*
 * Converts epoch-millisecond timestamps into US-English date and time strings, and turns times of
 * day into seconds since midnight. Each formatter is created on every call and uses the device's
 * default time zone.
 */
package com.dorririx.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeUtil {

    fun formatDate(epochTime : Long) : String {
        val date = Date(epochTime)
        val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.US)
        return dateFormat.format(date)
    }

    fun formatDateTime(epochTime : Long) : String {
        val date = Date(epochTime)
        val dateFormat = SimpleDateFormat("dd MMMM yyyy | h:mm a", Locale.US)
        return dateFormat.format(date)
    }

    fun formatTime(epochTime : Long) : String {
        val date = Date(epochTime)
        val timeFormat = SimpleDateFormat("h:mm a", Locale.US)
        return timeFormat.format(date)
    }

    /**
     * Gives the seconds elapsed since local midnight in the default time zone. For example,
     * 14:05:09 gives (14*60+5)*60+9 = 50709.
     */
    @JvmStatic
    fun currentSecondsOfDay() = Calendar.getInstance(TimeZone.getDefault()).run {
            ((get(Calendar.HOUR_OF_DAY) * 60 +
            get(Calendar.MINUTE)) * 60 +
            get(Calendar.SECOND)).toLong()
    }

    @JvmStatic
    fun parseTimeToSeconds(time: String): Long {
        // Expects "H:M:S", so "01:30:15" gives (1*60+30)*60+15 = 5415. It throws if there are
        // fewer than three fields or a part is not a number, and a third field that contains a
        // colon also fails to parse.
        val tokens = time.split(":", limit = 3)
        return ((tokens[0].toInt() * 60 +
                tokens[1].toInt()) * 60 +
                tokens[2].toInt()).toLong()
    }
}
