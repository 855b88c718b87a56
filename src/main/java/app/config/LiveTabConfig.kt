/*
 * Live tab settings: a URL, peak time slots, explore tab data and a free-form viewer aspect-ratio
 * map; several JSON keys differ from the property names.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class LiveTabConfig(
    @SerializedName("url") var url: String? = null,
    @SerializedName("peakSlots") var peakTimeSlots: List<TimeSlots>? = null,
    @SerializedName("exploreTab") var explore: Explore? = null,
    @SerializedName("vAspRatioConfig") var viewerAspectRatioConfig: Map<String, Any>? = null,
)
