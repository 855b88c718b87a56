/*
 * Formats dates with Android DateFormat or as UTC ISO-8601 text. It also checks whether the
 * current time of day falls inside any peak slot from a JSON list.
 */
package com.dorririx.common.utils

import android.text.format.DateFormat
import app.config.TimeSlots
import com.dorririx.common.gson.GsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateFormatUtils {


    /**
     * A null date formats the current time, and an invalid pattern returns null instead of
     * throwing.
     */
    fun formatDate(format: String, date: Date? = null): String? {
        return try {
            DateFormat.format(format, date ?: Date()).toString()
        } catch (ex: IllegalArgumentException) {
            null
        }
    }


    /**
     * The remote JSON is parsed by GsonParser into TimeSlots, then checked against the current
     * second of the day.
     */
    fun isPeakTime(peakTimeSlotRemoteValue: String?): Boolean {
        val timeSlotsList =
            GsonParser.fromJsonList<TimeSlots>(peakTimeSlotRemoteValue, TimeSlots::class.java)
        return isNowInTimeSlots(timeSlotsList)
    }

    private fun isNowInTimeSlots(timeSlotsList: List<TimeSlots>?): Boolean {
        val nowSecondsOfDay = DateTimeUtil.currentSecondsOfDay()

        timeSlotsList?.forEach { slot ->
            val startTime = slot.startTime
            val endTime = slot.endTime
            // A slot missing either its start or its end is skipped.
            if (startTime != null && endTime != null) {
                val startSec = DateTimeUtil.parseTimeToSeconds(startTime)
                val endSec = DateTimeUtil.parseTimeToSeconds(endTime)
                // The range includes both ends. A slot whose end is earlier than its start gives
                // an empty range and matches no time.
                if (nowSecondsOfDay in startSec..endSec) return true
            }
        }
        return false
    }


    /**
     * For example, epoch 0 gives "1970-01-01T00:00:00.000Z".
     */
    fun formatIsoDate(epoch: Long): String? {
        return try {
            val date = Date(epoch)
            // The trailing Z is quoted literal text, so the time is formatted in UTC to match it.
            // The pattern is built on each call.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.format(date)
        } catch (ex: IllegalArgumentException) {
            null
        }
    }
}
