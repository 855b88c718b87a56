/*
 * Carries session analytics values; startTime is mutable and defaults to -1.
 */
package com.dorririx.buzz_ui_impl.analytics

data class SessionEventData(
    val ext: Map<String, String>? = null,
    var startTime : Long = -1L,
    val exitSource: String? = null
)
