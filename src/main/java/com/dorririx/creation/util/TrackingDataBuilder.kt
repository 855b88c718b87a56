package com.dorririx.creation.util

import gi.TrackingData

/** Builds the tracking data of a creation opened for one effect. */
class TrackingDataBuilder {

    /** A blank identifier names no effect and gives null. */
    fun build(effectIdentifier: String?): TrackingData? =
        if (effectIdentifier.isNullOrBlank()) null else TrackingData(effectIdentifier)
}
