/*
 * Holds the extra parameters map and source for an engagement event.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

class EngagementEventData(
    var ext: Map<String, String?>? = null,
    val source: String? = null
)
