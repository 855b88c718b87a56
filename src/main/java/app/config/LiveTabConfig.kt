package app.config

import he.c_2

/**
 * All fields are optional, and the aspect ratio map holds untyped values.
 */
data class LiveTabConfig(
    @c_2("url") var url: String? = null,
    @c_2("peakSlots") var peakTimeSlots: List<TimeSlots>? = null,
    @c_2("exploreTab") var explore: ExploreConfig? = null,
    @c_2("vAspRatioConfig") var viewerAspectRatioConfig: Map<String, Any>? = null,
)
