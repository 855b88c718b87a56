/*
 * Gson maps the short keys "st" and "en" to nullable time strings.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class TimeSlots(
        @SerializedName("st")
        val startTime: String?,
        @SerializedName("en")
        val endTime: String?
)
