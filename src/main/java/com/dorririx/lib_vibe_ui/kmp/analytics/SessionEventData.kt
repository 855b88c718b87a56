/*
 * Holds session params, an exit source and a start time defaulting to -1.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

data class SessionEventData(
    var ext: Map<String, String?>? = null,
    var startTime: Long = -1L,
    val exitSource: String? = null
)
