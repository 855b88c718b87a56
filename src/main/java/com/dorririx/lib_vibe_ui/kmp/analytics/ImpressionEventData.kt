/*
 * Holds the extra params, action and source for one impression event.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

class ImpressionEventData(
    var ext: Map<String, String?>? = null,
    private val action: String? = null,
    val source: String? = null
)
